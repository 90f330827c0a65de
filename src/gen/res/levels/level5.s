; Level 5: stealth tanks and buggies from the north-east.
.include common.s
  start 6000 1500
  hq
  call STOP_EXECUTE_SERIAL
  battle 131
  attack 1 23 1 2 3
  attack 2 25 2 3 6
  fight
  attack 3 21 2 3 3
  attack 4 24 1 2 4
  fight
  finish
