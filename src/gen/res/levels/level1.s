; Level 1: two waves of infantry, then buggies. Its objectives are string 119 (123, the byte of
; the routine opcode, may not appear in a script).
.include common.s
  start 3000 1000
  hq
  call STOP_EXECUTE_SERIAL
  battle 119
  attack 1 20 2 3 3
  attack 2 21 1 2 4
  fight
  attack 3 25 1 2 5
  fight
  finish
