; Level 3: the first tank, then three teams at once.
.include common.s
  start 3500 1000
  hq
  call STOP_EXECUTE_SERIAL
  battle 127
  attack 1 24 1 1 3
  attack 2 20 2 3 4
  fight
  attack 3 21 2 3 5
  attack 4 25 1 2 6
  attack 5 22 1 2 3
  fight
  finish
