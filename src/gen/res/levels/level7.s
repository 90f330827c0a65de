; Level 7: the end of chapter 2, tanks from all sides.
.include common.s
  start 6500 1500
  hq
  call STOP_EXECUTE_SERIAL
  battle 135
  attack 1 24 2 2 3
  attack 2 25 2 3 4
  fight
  attack 3 24 1 2 5
  attack 4 23 1 2 6
  attack 5 21 2 3 3
  fight
  finish
