; Level 10: three heavy waves.
.include common.s
  start 9000 2000
  hq
  call STOP_EXECUTE_SERIAL
  battle 141
  attack 1 24 2 3 3
  attack 2 22 2 3 5
  fight
  attack 3 23 2 3 4
  attack 4 21 3 4 7
  fight
  attack 5 24 3 4 6
  attack 6 25 2 3 8
  fight
  finish
