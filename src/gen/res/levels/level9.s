; Level 9: the battle may only start with a tech centre and two refineries (a Java rule); the
; player gets them.
.include common.s
  start 9000 2000
  hq
  if TECHCENTER_COUNT > 0 goto tech
  call ADD_BUILDING 0 1 1 1
  call ADD_BUILDING 0 8 3 1
tech:
  if REFINERY_COUNT > 0 goto refinery
  call ADD_BUILDING 0 4 1 3
refinery:
  if REFINERY_COUNT > 1 goto refineries
  call ADD_BUILDING 0 1 2 3
  call ADD_BUILDING 0 4 3 3
refineries:
  call STOP_EXECUTE_SERIAL
  battle 139
  attack 1 24 2 3 3
  attack 2 20 3 4 4
  fight
  attack 3 23 2 3 6
  attack 4 25 2 3 8
  fight
  finish
