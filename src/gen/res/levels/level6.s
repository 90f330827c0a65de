; Level 6: three waves.
.include common.s
  start 6000 1500
  hq
  call STOP_EXECUTE_SERIAL
  battle 133
  attack 1 20 3 4 5
  attack 2 22 2 3 4
  fight
  attack 3 24 2 2 3
  fight
  attack 4 23 1 2 6
  attack 5 21 2 3 5
  fight
  finish
