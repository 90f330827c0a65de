; Level 2: rockets and fanatics, then a mixed wave from two sides.
.include common.s
  start 3000 1000
  hq
  call STOP_EXECUTE_SERIAL
  battle 125
  attack 1 21 2 3 3
  attack 2 22 1 2 5
  fight
  attack 3 25 2 2 4
  attack 4 20 2 3 6
  fight
  finish
