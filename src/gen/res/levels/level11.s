; Level 11, the last mission: the command post's intelligence screen uses the extra map frame 5
; (a Java rule); the player gets a command post. Its objectives are string 316 (143 is the
; loading text).
.include common.s
  start 9000 2000
  hq
  if COMMANDPOST_COUNT > 0 goto post
  call ADD_BUILDING 0 6 1 1
post:
  call STOP_EXECUTE_SERIAL
  call COOL_MESSAGE 277
  battle 316
  attack 1 24 3 4 3
  attack 2 23 2 3 4
  fight
  attack 3 22 3 4 5
  attack 4 21 3 4 6
  fight
  attack 5 24 3 4 7
  attack 6 23 2 3 8
  attack 7 25 3 4 3
  fight
  finish
