package com.ea.cnc;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKScript;
import com.ea.sdk.SDKSound;
import com.ea.sdk.SDKStorage;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKTextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Core game object: owns the menus, the record store, and the shared team, building and mission
 * state. Most state is static, so it lives for the whole process and is reset explicitly by
 * initVars, initGdiTeams and initGdiBuildings.
 */
public class GameImpl implements SDKGame, Res, IStringConstants, GameConfig
{
  static int confirm_state=-1;
  public static int anim_cursor_current;
  public static Team factions[][] =new Team[3][];

  public static int  currentGdiTeam =0;
  public static int  noOfActiveGdiTeams =0;

  public static int unlocked_buildings=1;

  public int numLangsLoaded;
  public static SDKString tempString =new SDKString("", 1);
  static boolean ingameList=false;
  boolean selectSpot  =false;
  static boolean skirmishMode=false;
  private static SDKStorage recordStore;
  public static int soundLevel;//default
  public static boolean vibraStatus=true;//default vibration enabled
  static View currentView;
/////////////////////////////////////////////////////////////////////////////
//*************************************************************************//
//menu logic
  static boolean skip_unit_list=false;
  static boolean canMoveUnits=false;
  public static Page current_page;
  static Object small_font,large_font;
  Menu sound_menu;
  Menu lang_menu;
  Menu main_menu;
  Menu play_menu;
  Menu help_menu;
  Menu options_menu;
  Menu ingame_menu;
  Menu restart_menu;
  Menu erase_confirm_menu;
  Menu quit_confirm_menu;
  Menu exit_confirm_menu;
  Menu skirmish_menu;
  Menu skirmish_options_menu;
  Menu menu_reset_game;
//current level
  static int current_level=0;
  static int campaign_level=0;
  static boolean hasFinishedCampaign=false;
  static int rsLanguage=-1 ;
  static int _nIonCannonPowerUsed=0;
  static int _nIonCannonRechargeTime=0;
  public static int noHarvesters=0;
  public static int current_money=10000;
  public static Building[] buildings;
  public static int buildings_map_posX;
  public static int buildings_map_posY;
  public static AniSprite anim_icons;
  public boolean specialStrikeActive=false;
  static Region regionFrame=new Region();
  static Region regionText=new Region();
  static Region regionBox=new Region();
  static int[] noOfTeams=new int[3];
  static boolean animString=false;
  static byte[][] waveInfo;
  static byte skirmishDificulty=0;
  static byte skirmishMap=0;
  static int skirmish_level=0;
  static int unitsKilled;
  static int unitsProduced;
  static int unitsLost;
  static int buildingsLost;
  static int moneyGenerated;
  static int moneyAdded;
  static short highlightItem;
  static long missionTime;
  public static boolean timerVisible=false;
  public static int sellBlockedBuilding;
  public static int mustHaveBuildings;
  public static short highlightCell;
  private void initializeMenus()
  {
    try
    {
      if(main_menu!=null)
      {
        // Option 1 is enabled only while record 2 holds data.
        if(recordStore.isEmpty(2))
          main_menu.disableOption(1);
        else
          main_menu.enableOption(1);
      }
      else
      {
        main_menu=new Menu(-100);
        main_menu.addOption(18);
        main_menu.addOption(36);
        main_menu.addOption(159);
        main_menu.addOption(21);
        main_menu.addOption(38);
        if(recordStore.isEmpty(2))
          main_menu.disableOption(1);
        else
          main_menu.enableOption(1);
      }
      // Everything below is built once, with sound_menu as the guard. Later calls only refresh
      // option 1 of the main menu above. Moving the main_menu additions above this line would
      // append them again on every call.
      if (sound_menu!=null)
      {
        return;
      }
      sound_menu=new Menu(8);
      sound_menu.addOption(5);
      sound_menu.addOption(6);
      // initialize languages
      lang_menu = new Menu( 0 );
      // Adds one entry per loaded language, all with the same text id.
      for ( int i = 0; i < numLangsLoaded; ++i ) {
	      lang_menu.addOption( 1 );
      }
      if(mgInstance.isAvailable()) {
        main_menu.addOption(41);
      }
      main_menu.addOption(40);
	  main_menu.addOption(50);

      help_menu=new Menu(57);
      help_menu.addOption(22);
      help_menu.addOption(23);
      help_menu.addOption(24);
      help_menu.addOption(25);
      help_menu.addOption(26);
      help_menu.addOption(27);

      //options menu
      options_menu=new Menu(59);
      options_menu.addOption(39);

	  options_menu.addOption(4);
	  options_menu.setOptionWithValue(34, (byte)0, (byte)1, (byte)this.soundLevel);
	  // Vibration uses the inverted encoding of the options record: 0 when enabled.
	  options_menu.setOptionWithValue(47, (byte)0, (byte)1, (byte)( this.vibraStatus?0:1));

	  ingame_menu=new Menu(58);
      ingame_menu.addOption(19);
      ingame_menu.addOption(20);
      ingame_menu.addOption(21);
      ingame_menu.setOptionWithValue(34, (byte)0, (byte)1, (byte)this.soundLevel);
      ingame_menu.setOptionWithValue(47, (byte)0, (byte)1, (byte)(this.vibraStatus?0:1));
      ingame_menu.addOption(35);

      restart_menu=new Menu(60);
      restart_menu.addOption(5);
      restart_menu.addOption(6);
      // The confirmation menus start on their second option (6).
      restart_menu.selected_item=1;
      erase_confirm_menu=new Menu(56);
      erase_confirm_menu.addOption(5);
      erase_confirm_menu.addOption(6);
      erase_confirm_menu.selected_item=1;
      quit_confirm_menu=new Menu(55);
      quit_confirm_menu.addOption(5);
      quit_confirm_menu.addOption(6);
      quit_confirm_menu.selected_item=1;
      exit_confirm_menu=new Menu(53);
      exit_confirm_menu.addOption(5);
      exit_confirm_menu.addOption(6);
      exit_confirm_menu.selected_item=1;

      skirmish_menu=new Menu(159);
      skirmish_menu.addOption(37);
      skirmish_menu.addOption(36);
      skirmish_options_menu=new Menu(160);
      skirmish_options_menu.setOptionWithValue(42, (byte)0, (byte)2, skirmishDificulty );
	  skirmish_options_menu.setlayout((byte)1);
      skirmish_options_menu.setOptionWithValue(48, (byte)0, (byte)3, skirmishMap );
	  skirmish_options_menu.setlayout((byte)1);
      skirmish_options_menu.addOption(46);

      play_menu=new Menu(18);
      play_menu.addOption(151);
      play_menu.addOption(152);
      play_menu.addOption(153);

      //reset menu
	  menu_reset_game=new Menu(52);
	  menu_reset_game.addOption(5);
	  menu_reset_game.addOption(6);
	  menu_reset_game.selected_item=1;
    }
    catch(Exception e){}
  }
  public static void coolMessage_confirm(int message_to_show, int state)
  {
    coolMessage_confirm(SDKTextUtils.getString(message_to_show,null), state);
  }
  public static void coolMessage_confirm(SDKString message_to_show, int state)
  {
    try
    {
      switch(state)
      {
      case 6:
      case 7:
        anim_icons.getFrameRegion(35,(regionFrame));
        // Centres the frame across the 480-wide screen and vertically between a 66-pixel top band
        // and a 23-pixel bottom band. For example, h=150 gives y=(360-150-89)/2+66=126.
        regionFrame.x=(short)((480-regionFrame.w)/2);
        regionFrame.y=(short)((360-regionFrame.h-23-66)/2+66);
        // Sub-regions come back relative to the frame, so the frame origin is added to them below.
        anim_icons.getRegion(35,0,(regionBox));
        anim_icons.getRegion(35,1,(regionText));
        regionBox.x += regionFrame.x;
        regionBox.y += regionFrame.y;
        regionText.x +=regionFrame.x;
        regionText.y+=regionFrame.y;
        break;
      default:
        anim_icons.getFrameRegion(33,(regionFrame));
        regionFrame.x=(short)((480-regionFrame.w)/2);
        regionFrame.y=(short)((360-regionFrame.h-23-66)/2+66);
        anim_icons.getRegion(33,0,(regionBox));
        // The text area is copied from the box before the box is offset, so each region gets the
        // frame offset exactly once.
        regionText.x = regionBox.x;
        regionText.y= regionBox.y;
        regionText.w = regionBox.w;
        regionText.h = regionBox.h;
        regionBox.x += regionFrame.x;
        regionBox.y += regionFrame.y;
        regionText.x +=regionFrame.x;
        regionText.y+=regionFrame.y;
        break;
      }
      // Text is laid out 8 pixels narrower and 8 pixels shorter than the text region.
      current_page  =new Page(-1,large_font,message_to_show,small_font,(regionText.w-8),(regionText.h-8));
      // The pending confirmation kind is stored before switching to state 4, which shows it.
      confirm_state=state;
      setGameState( 4);
    }
    catch(Exception e){}
  }
  public static void setTroopsPosition()
  {
    try
    {
//    team set up
      for(int team=0; team<noOfTeams[0]; team++)
      {
        Team t= factions[0][team];
        t.posX = currentView.level.directionalHotspots[1+team][0];
        t.posY = currentView.level.directionalHotspots[1+team][1];
        t.nextPosX=t.posX;
        t.nextPosY=t.posY;
        for(int i=0;i<t.noOfUnits;i++)
        {
          // Paths are cleared so units start fresh from the new team position.
          t.troops[i].setPositionTargetOfsset(i);
          t.troops[i].pathSize=0;
        }
      }
    }
    catch(Exception e){}
  }
  public static void saveGameOptions()
  {
    try
    {
      // Byte layout: 0 sound, 1 campaign level, 2 skirmish level, 3 language, 4 vibration (0 means
      // on), 5 skirmish map, 6 skirmish difficulty, 7 campaign finished. loadGameOptions reads the
      // same indices.
      byte[] data=new byte[8];
      data[0]=(byte)soundLevel;
      data[2]=(byte)skirmish_level;
      data[1]=(byte)campaign_level;
      data[3]=(byte)SDKTextUtils.getCurrentLanguage();
      data[4]=(byte)(vibraStatus?0:1);
      data[5]=skirmishMap;
      data[6]=skirmishDificulty;
      data[7]=(byte)(hasFinishedCampaign?1:0);
      recordStore.save(1,data);
    }
    catch(Exception e){}
  }
  public static void saveGamePlay(int index)
  {
    try
    {
      // Field order here is the save format read back by loadGamePlay. Change both methods
      // together.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      CGlobals.writeShort(baos, (short)buildings_map_posX);
      CGlobals.writeShort(baos, (short)buildings_map_posY);
      CGlobals.writeInt(baos, current_money);
      for(int i=0;i<buildings.length;i++)
      {
        CGlobals.writeByte(baos, (byte)buildings[i].type);
        // Placeholder slots (negative type) store only the type byte.
        if(buildings[i].type>=0)
        {
          CGlobals.writeShort(baos, (short)buildings[i].health);
          CGlobals.writeShort(baos, (short)buildings[i].health_max);
          CGlobals.writeShort(baos, (short)buildings[i].upgrade_level);
        }
      }
      CGlobals.writeByte(baos, (byte)noOfTeams[0]);
      for(int t=0;t<noOfTeams[0];t++)
      {
        CGlobals.writeByte(baos, (byte)factions[0][t].ID);
        CGlobals.writeByte(baos, (byte)factions[0][t].reg);
        CGlobals.writeByte(baos, (byte)factions[0][t].noOfUnits);
        for(int i=0;i<factions[0][t].noOfUnits;i++)
        {
          CGlobals.writeByte(baos, (byte)factions[0][t].troops[i].type);
          CGlobals.writeByte(baos, (byte)factions[0][t].troops[i].firedShots);
        }
      }
      CGlobals.writeByte(baos, (byte)Building.orcaNo);
      CGlobals.writeByte(baos, (byte)Building.firehawkNo);
      CGlobals.writeShort(baos, (short)(byte)noHarvesters);
      recordStore.save(index, baos.toByteArray());
    }
    catch(Exception e){}
  }
//load
  boolean loadGameOptions()
  {
    try
    {
      byte[] data=new byte[8];
      // A missing record is written as eight zero bytes and false is returned. The fields keep
      // their current values.
      if(recordStore.isEmpty(1))
      {
        writeDebugOutput("game option empty");
        recordStore.save(1,data);
        return false;
      }
      else
      {
        writeDebugOutput("record founs");
        data=recordStore.load(1);
        this.soundLevel=data[0];
        this.skirmish_level=data[2];
        this.campaign_level=data[1];
        this.rsLanguage=data[3];
	    this.vibraStatus=(data[4]==0);
	    this.skirmishMap=data[5];
        this.skirmishDificulty=data[6];
        this.hasFinishedCampaign=(data[7]==1);

        writeDebugOutput("record founs "+soundLevel);

      }
    }
    catch(Exception e)
    {
      return false;
    }
    return true;
  }
  void deletePlayRecordStore(int index)
  {
    try
    {
      recordStore.delete(index);
    }
    catch(Exception e)
    {

    }
  }
  public static void initGdiTeams()
  {
    try
    {
      factions[0]=new Team[2];
      noOfTeams[0]=0;
      currentGdiTeam=0;
      CScript.dummyGdi=new Team[2];
      CScript.dummyNoGdi=0;
    }
    catch(Exception e){}
  }
  public static void initGdiBuildings()
  {
    try
    {
      buildings_map_posX=0;
      buildings_map_posY=0;
      buildings=new Building[25];
      CScript.dummyBuildings=new Building[25];
      for(int i=0;i<25;i++)
      {
        buildings[i]=Building.building_unbuildable;
        CScript.dummyBuildings[i]=Building.building_unbuildable;
      }
      Building.firehawkNo=0;
      Building.orcaNo=0;
      noHarvesters=0;
    }
    catch(Exception e){}
  }


  public  void initVars()
  {
    try
    {
      System.out.println("start init vars");
        Building.upgradeRailGun=1;
        Building.upgradeArmour=1;
        Building.upgradeEnergyPack=1;
        _nIonCannonPowerUsed = 0;
        _nIonCannonRechargeTime = 0;
        specialStrikeActive = false;

        highlightItem = -1;

        unlocked_buildings=1 ;
        // Money starts at 0 here, not at the field's initial 10000.
        current_money=0;
        Building.powerUsed=0;
        Building.maximPower=0;
        Building.orcaNo=0;
        Building.firehawkNo=0;
        factions[2]=new Team[14];
        ingameList=false;
        specialStrikeActive=false;
        animString=false;
        selectSpot=false;
        // The team and building arrays are re-created, so old references stop being updated.
        initGdiTeams();
        initGdiBuildings();
        noOfActiveGdiTeams=0;
        factions[1]=new Team[14];
        noOfTeams[1]=0;
        unitsKilled=0;
        unitsLost=0;
        unitsProduced=0;
        buildingsLost=0;
        skip_unit_list=false;
        timerVisible=false;
        missionTime=0L;
        sellBlockedBuilding=0;
        mustHaveBuildings=0;
        highlightCell=-1;
        moneyGenerated=0;
        moneyAdded=0;
        anim_cursor_current=6;
        canMoveUnits=false;
        System.out.println("finished init vars");
    }
    catch(Exception e)
    {
      System.out.println("exception in initVars : "+e.toString());
    }
  }
  boolean loadGamePlay(int index)
  {
    try
    {
      // A missing record is created from the current state so later loads find one. The caller
      // then gets false.
      if(recordStore.isEmpty(index))
      {
        writeDebugOutput("gameplay empty");
        saveGamePlay (index);
        return false;
      }
      else
      {
        writeDebugOutput("record gameplay found");
        ByteArrayInputStream bais = new ByteArrayInputStream( recordStore.load( index ) );
        buildings_map_posX=CGlobals.readShort(bais);
        buildings_map_posY=CGlobals.readShort(bais);
        current_money=CGlobals.readInt(bais);
        SDKScript.regCX[72]=0;
        // The save must hold one entry per slot, in the same order as saveGamePlay wrote them.
        // Call initGdiBuildings first so the array has its 25 slots.
        for(int i=0;i<buildings.length;i++)
        {
          byte b=CGlobals.readByte(bais);
          // Types -3, -2 and -1 map to the shared placeholder objects and have no health fields
          // after them. Any other type byte is followed by three shorts.
          switch(b)
          {
            case -3:
              buildings[i]=Building.building_unbuildable;
              break;
            case -2:
              buildings[i]=Building.building_extensible;
              break;
            case -1:
              buildings[i]=Building.building_free;
              break;
            default:
              // Slot index maps to a 5-wide grid. For example, i=7 gives column 2, row 1.
              buildings[i]=new Building(b, 0, (byte) (i%5), (byte) (i/5), false);
              buildings[i].health=CGlobals.readShort(bais);
              buildings[i].health_max=CGlobals.readShort(bais);
              buildings[i].upgrade_level=CGlobals.readShort(bais);
              // Each real building overwrites the flag, so after the loop it describes only the
              // last real building read.
              if(buildings[i].type==0 && buildings[i].health==1500)
              {SDKScript.regCX[72]=1;}
              else
              {
                SDKScript.regCX[72]=0;
              }
            break;
          }
        }
        // Power is recomputed from the restored buildings before any units are read.
        Building.computePower();
        Building.updatePower();
        noOfTeams[0]=CGlobals.readByte(bais);
        // factions[0] holds only 2 teams. A larger saved count throws, and the catch makes the
        // load return false.
        for(int t=0;t<noOfTeams[0];t++)
        {
          factions[0][t]=new Team((short)0, (short)0, (short)0, (short)0);
          factions[0][t].alliance=0;
          factions[0][t].ID=(short)CGlobals.readByte(bais);
          factions[0][t].reg=(short)CGlobals.readByte(bais);
          byte noOfUnits=CGlobals.readByte(bais);
          factions[0][t].active=true;
          // This assumes initVars has already zeroed the counter. Otherwise restored teams are
          // counted twice.
          noOfActiveGdiTeams++;
          for(int i=0;i<noOfUnits;i++)
          {
            byte utype=CGlobals.readByte(bais);
            Unit newunit=new Unit(factions[0][t],utype);
            newunit.firedShots=CGlobals.readByte(bais);
            // Replays promotions from the saved shot count. The loop stops at level 2 so the
            // threshold lookup never goes past index 2.
            while(newunit.unitExperienceLevel<2&&newunit.firedShots>UNIT_EXPERIENCE_THRESHOLD[newunit.unitExperienceLevel+1])
            {
              newunit.promoteUnit();
            }
            factions[0][t].addUnit(newunit);
          }
        }
        Building.orcaNo=CGlobals.readByte(bais);
        Building.firehawkNo=CGlobals.readByte(bais);
        noHarvesters=CGlobals.readShort(bais);
        // Reset so that units produced after loading are counted from zero.
        unitsProduced =0;//in order to calculate what new units were produced
        // Needs currentView.level to be loaded, because team k is placed on directional hotspot
        // k+1.
        setTroopsPosition();
        return true;
      }
    }
    catch(Exception e){    return false;}
  }
  public static SDKString findCoolMessages()
  {
    try
    {
      int i = 0;
      int n = SDKScript.commands.length;
      SDKString cmStrings=new SDKString("",1);
      // Skirmish games have no scripted messages, so the result is an empty string.
      if (skirmishMode)
      {
        return cmStrings;
      }
      while (i + 1 < n)
      {
        if (SDKScript.commands[i] == 123)
        {
          if ((SDKScript.commands[i + 2] == 2) ||
              (SDKScript.commands[i + 2] == 40) ||
              (SDKScript.commands[i + 2] == 51))
          {
            int messageId = ((SDKScript.commands[i + 3] & 0xFF00)+
                (SDKScript.commands[i + 4] & 0xFF));
            try
            {
              cmStrings=cmStrings.concat(SDKTextUtils.getString(messageId, tempString));
              // Every message, including the last one, is followed by the separator.
              cmStrings=cmStrings.concat("|***|");
            }
            catch (Exception e) {

            }

            // Together with the i++ below, this skips the 7 bytes of the matched command.
            i += 2 * 3;
          }

        }

        i++;
      }
      return cmStrings;
    }
    catch(Exception e){ return null;}
  }
  public static int[] findAttacks()
  {
    try
    {
      int i = 0;
      int n = SDKScript.commands.length;
      // Six pairs, one per attacking slot: the even entry gets the first count, the odd entry the
      // second. Any exception makes this return null.
      int[] attacks=new int[12];
      boolean hideAttacks = false;
      if (skirmishMode)
      {
        for(int j = 0; j< waveInfo.length; j++)
        {
          int max=0;
          byte no_of_aircraft = waveInfo[j][0];
          for (int k = 7; k<waveInfo[j].length;k++)
          {
            max += waveInfo[j][k];
          }
          // Worked example: a wave with 2 aircraft and slot counts {3,1} gives max=2. Slot 0 adds
          // 1 and 3, slot 1 adds 0 and 1.
          max = max - no_of_aircraft;
          for (int k = 7; k<waveInfo[j].length;k++)
          {
            attacks[(k-7)*2] += (waveInfo[j][k] - max > 0) ? waveInfo[j][k] - max : 0;
            attacks[(k-7)*2+1] += waveInfo[j][k];
          }
        }
      }
      else
      {
        while (i + 1 < n)
        {
          if (SDKScript.commands[i] == 123)
          {
            // Commands with sub-code 35 start a hidden stretch and sub-code 37 ends it. Attacks
            // inside the stretch are not counted.
            if (SDKScript.commands[i + 2] == 35)
            {
              hideAttacks = true;
            }
          }
          if (SDKScript.commands[i] == 123)
          {
            if (SDKScript.commands[i + 2] == 37)
            {
              hideAttacks = false;
            }
          }
          if (!hideAttacks)
          {
            if (SDKScript.commands[i] == 123)
            {
              switch (SDKScript.commands[i + 2])
              {
              case 13 :
              case 20 :
                // team number and two unit counts are read from the command's parameters
                if (SDKScript.commands[i + 4] == 1)
                {
                  byte nrTeam = SDKScript.commands[i + 10];
                  byte nrHeavy = SDKScript.commands[i + 12];
                  byte nrMedium = SDKScript.commands[i + 14];
                  // Team numbers 20 to 25 map to pairs 0 to 5. Others throw, and the method
                  // returns null.
                  attacks[(nrTeam-20)*2]+= nrHeavy;
                  attacks[(nrTeam-20)*2+1]+= nrMedium;
                }

                // Skips the parameter bytes of the attack command.
                i += 2*8;

                break;

              default :
                break;
              }
            }
          }
          i++;
        }
      }
      return attacks;

    }
    catch(Exception e) {return null;
    }
  }

  void loadMenuResources(boolean loadSound  )
  {
    try
    {
      if(loadSound)
      {
        SDKSound.stopSounds();
        SDKSound.setCurrentLoop(-1);
        SDKSound.playSound(104);
      }
      initializeMenus();

    }
    catch(Exception e){}
  }
////////////////////////////////////
//******************************************//
  static int getCurrentChapter()
  {
    try
    {
      // levelsStart holds the level count of each chapter. The running byte total wraps past 127.
      byte totalLevels = (byte)0;

      for (byte i = 0;i < 3; i++)
      {
        totalLevels +=GameConfig.levelsStart[i];
        // Returns the first chapter whose cumulative end is past current_level. For example, with
        // {5,6,7}, level 7 gives chapter 1. Levels past the last chapter give -1.
        if (totalLevels > current_level)
        {
          return i;
        }
      }

      return -1;
    }
    catch(Exception e){ return -1;}

  }

  boolean startChapter()
  {
    try
    {
      writeDebugOutput("current_level: " + current_level);
      if (skirmishMode)
      {
        return false;
      }
      byte totalLevels = (byte)0;
      for (byte i = 0; i < 3; i++)
      {
        // True only when current_level is the first level of a chapter. With {5,6,7}, that means
        // levels 0, 5 and 11.
        if (totalLevels == current_level)
        {
          return true;
        }
        totalLevels +=GameConfig.levelsStart[i];
      }
      return false;
    }
    catch(Exception e){ return false;}

  }
}
/////////////////////////////////////////////////////////////////////////////////////////
