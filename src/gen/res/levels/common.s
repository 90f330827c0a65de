; Macros shared by the campaign scripts (levels.md §7). Register and routine names are those of
; com.ea.cnc.Constants without their REG_ / ROUTINE_ prefix.

; start NEWBASE MONEY: the serial set-up. The base of the previous mission is restored by Java;
; without an HQ (a new campaign or chapter) NEWBASE credits are given, otherwise MONEY credits
; are added. Team 1 (riflemen, hotspot 1) and team 2 (grenadiers,
; hotspot 2) are filled up when the GDI has few units. No building is blocked.
.macro start
  call SET_BASE_POSITION 0
  if HQ_COUNT > 0 goto based@
  call GIVE_MONEY $1 1
  goto money@
based@:
  call GIVE_MONEY $2 0
money@:
  if GDI_UNIT_COUNT > 3 goto teams@
  call ADD_UNIT 0 1 GDI_UNIT_COUNT 10 2 2 1
  call ADD_UNIT 0 2 GDI_UNIT_COUNT 11 1 1 2
teams@:
  call BLOCK_BUILDINGS
.end

; hq: an HQ in the middle of the grid when there is none.
.macro hq
  if HQ_COUNT > 0 goto hq@
  call ADD_BUILDING 0 0 2 2
hq@:
.end

; battle OBJECTIVES: after the serial section, shows the objectives, enters build mode and waits
; until the player has confirmed the battle.
.macro battle
  call COOL_MESSAGE $1
  call ACTIVATE_BUILD_MODE
  wait BUILD_MODE_ACTIVATED == 1
.end

; attack TEAM TYPE MIN MAX HOTSPOT: a NOD team that goes for the base (counts in NOD_UNITS).
.macro attack
  call CREATE_DIRECTIONAL_ATTACK 1 $1 NOD_UNITS $2 $3 $4 $5
.end

; fight: until every NOD unit is dead; a lost base or an expired timer loses the mission.
.macro fight
fight@:
  if GAME_OVER == 1 goto lose
  if TIMER_FINISHED == 1 goto lose
  if NOD_UNITS > 0 goto fight@
.end

; finish: victory (debriefing, then the next briefing) and the game-over dialog (retry / quit).
.macro finish
  call COOL_MESSAGE 162
  call LEVEL_FINISHED
  halt
lose:
  call COOL_MESSAGE 54
  halt
.end
