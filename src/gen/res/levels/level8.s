; Level 8, chapter 3: the player gets the ion cannon (which cannot be sold in this level), an
; airfield, power for both, and one air raid and one cluster strike.
.include common.s
  start 9000 2000
  hq
  if IONCANNON_COUNT > 0 goto ion
  call ADD_BUILDING 0 1 1 1
  call ADD_BUILDING 0 1 1 2
  call ADD_BUILDING 0 1 1 3
  call ADD_BUILDING 0 9 3 1
ion:
  if AIRFIELD_COUNT > 0 goto air
  call ADD_BUILDING 0 7 3 3
air:
  call GIVE_SPECIAL_STRIKE 17 1
  call GIVE_SPECIAL_STRIKE 18 1
  call STOP_EXECUTE_SERIAL
  call COOL_MESSAGE 271
  battle 137
  attack 1 24 2 3 3
  attack 2 21 2 3 7
  fight
  attack 3 23 2 2 4
  attack 4 22 2 3 5
  attack 5 25 2 3 6
  fight
  finish
