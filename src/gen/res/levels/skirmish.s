; Skirmish (resource 102), one script for every skirmish level: Java sets TOTAL_NB_ATTACK, gives
; the level's waves (resource 103) and makes hotspots 3.. safe points. Build, fight a wave, build
; again, until the last wave is beaten.
.include common.s
  call SET_BASE_POSITION 0
  hq
  if GDI_UNIT_COUNT > 2 goto teams
  call ADD_UNIT 0 1 GDI_UNIT_COUNT 10 3 3 1
teams:
  call GIVE_MONEY 1 0                 ; 1500, 1200 or 800 by difficulty
  call STOP_EXECUTE_SERIAL
build:
  call ACTIVATE_BUILD_MODE
  wait BUILD_MODE_ACTIVATED == 1
  call SKIRMISH_NEXT_WAVE
fight:
  if GAME_OVER == 1 goto lose
  if NOD_UNITS > 0 goto fight
  inc NB_ATTACK 1
  if NB_ATTACK == TOTAL_NB_ATTACK goto win
  set BUILD_MODE_ACTIVATED 0
  goto build
win:
  finish
