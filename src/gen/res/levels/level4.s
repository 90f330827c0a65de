; Level 4, chapter 2: the player gets an airfield (which cannot be sold in this level) and one
; air strike.
.include common.s
  start 6000 1500
  hq
  if AIRFIELD_COUNT > 0 goto air
  call ADD_BUILDING 0 1 3 2
  call ADD_BUILDING 0 7 3 3
air:
  call GIVE_SPECIAL_STRIKE 17 1
  call STOP_EXECUTE_SERIAL
  call COOL_MESSAGE 269
  battle 129
  attack 1 20 3 4 3
  attack 2 24 1 2 4
  fight
  attack 3 23 1 2 5
  attack 4 22 2 2 6
  fight
  finish
