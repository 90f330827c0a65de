; Level 0, the first mission: it also shows the script-driven jobs early: a cinematic with face
; messages (skippable), a cool message (the objectives), the player placing the HQ, a build
; block, the mission timer and a string animation.
.include common.s
  start 3000 0
  call BLOCK_BUILDINGS 7 8 9          ; no airfield, tech centre or ion cannon yet
  call STOP_EXECUTE_SERIAL
  call CINEMATIC_START 0 0            ; game map, skippable with the right soft key
  call MOVE_CAMERA 3
  set r40 15
look:
  if CINEMATIC_SKIPPED == 1 goto cut
  dec r40 1
  if r40 > 0 goto look
  call CINEMATIC_COOL_MSG 0 280 1 281 0 282
cut:
  call CINEMATIC_END
  wait ANIMATION_COMPLETED == 0
  set r40 12                          ; the bars open for 25 more frames, then the game view is back
bars:
  dec r40 1
  if r40 > 0 goto bars
  call COOL_MESSAGE 121
  if HQ_COUNT > 0 goto placed
  call PLACE_HQ                       ; the script waits until the player has placed it
placed:
  call ACTIVATE_BUILD_MODE
  wait BUILD_MODE_ACTIVATED == 1
  wait ANIMATION_COMPLETED == 0
  call START_TIMER 5 0
  attack 1 20 2 3 3
  fight
  call PLAY_STRING_ANIMATION 161
  attack 2 20 2 2 4
  attack 3 25 1 1 6
  fight
  finish
