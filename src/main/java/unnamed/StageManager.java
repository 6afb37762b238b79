/*
 * Builds a stage's actors from its NPC table and keeps them in ObjectPool. enterStage loads the
 * table, makes the player once, spawns the NPCs aimed at the player, then follows the player. Each
 * frame, updateCamera compacts the pool, copies the followed actor's position into cameraX and
 * cameraY, and updates the actors. draw paints shadows and then actors near the screen. Key
 * presses go to the followed actor. canProceed decides whether the stage may be left, using fixed
 * rules per stage or the remaining NPC kinds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StageManager {

	/**
	 * Static, so every instance shares it. Each positive-kind NPC and each bullet takes it as its
	 * id and then increments it. Negative kinds use their kind as id instead. enterStage resets
	 * it, but enterSavedStage does not.
	 */
	private static int spawnIndex = 0;//精灵索引
	public Level player;
	//相机
	private GameObject followTarget;
	public int cameraX = 0;
	public int cameraY = 0;//关卡y值
	/**
	 * The followed actor's x minus GameConfig.cameraX, i.e. its x on screen. isLeftOfCamera and
	 * isRightOfCamera read it.
	 */
	private int cameraDelta;
	/**
	 * One row per NPC: {kind, x, y, item or drop value}. It is null when the stage has no NPC
	 * file.
	 */
	private int[][] npcTable;
	private int mapWidth;
	private int mapHeight;

	/**
	 * canProceed reads these for stages 6, 22, 33 and 43.
	 */
	public boolean guardDefeated = false;
	public boolean monsterDefeated = false;
	public boolean bossDefeated = false;
	public boolean enemyDefeated = false;
	
	/**
	 * Reset to 0 whenever a stage is entered.
	 */
	public int stateTimer = 0;
	public int killCount = 0;
	
	public final void enterStage(int stageId)
	{
		spawnIndex = 0;
		this.loadNpcs(stageId);
		if (this.player == null)
		{
			// The map size comes from the NPC file, so loadNpcs must run first; the player is
			// created only once and reused on later stages.
			this.player = new Level((byte)0, -1, mapWidth, mapHeight);
			this.player.init();
			ObjectPool.add(this.player);
		}
		this.spawnNpcs();
		this.followActor(this.player);
		// Moves the player to the saved position. followActor has already copied the old position
		// into cameraX and cameraY, so those catch up on the next updateCamera.
		this.setCamera(GameState.playerX, GameState.playerY);
		this.stateTimer = 0;
	}

	/**
	 * Same sequence as enterStage, but spawnIndex keeps counting. A new player gets a zero map
	 * size and initDefault instead of init.
	 */
	public final void enterSavedStage(int stageId)
	{
		this.loadNpcs(stageId);
		if (this.player == null)
		{
			this.player = new Level((byte)0, -1, 0, 0);
			this.player.initDefault();
			ObjectPool.add(this.player);
		}
		this.spawnNpcs();
		this.followActor(this.player);
		this.setCamera(GameState.playerX, GameState.playerY);
		this.stateTimer = 0;
	}

	//更改相机位置
	private void setCamera(int x, int y)
	{
		// The "camera" is moved by moving the followed actor, so followActor must have set
		// followTarget before this runs.
		this.followTarget.posX = x;
		this.followTarget.posY = y;
	}

	//标记精灵消失
	public static void updateAll()
	{
		// Deactivates everything except the player, then compacts the pool and drops NPC images.
		for (int i = 0; i < ObjectPool.objects.size(); ++i)
		{
			GameObject obj = (GameObject)ObjectPool.objects.elementAt(i);
			// Kind 0 marks the player, who survives; everything else is dropped.
			if (obj.kind != 0)
			{
				obj.active = false;
			}
		}
		ObjectPool.compact();
		GameImages.clearNpcImages();
	}

	/**
	 * Unlike updateAll, this also deactivates the player (kind 0) and leaves NPC images loaded.
	 */
	public static void resetAll()
	{
		for (int i = 0; i < ObjectPool.objects.size(); ++i)
		{
			GameObject obj = (GameObject)ObjectPool.objects.elementAt(i);
			obj.active = false;
		}
		ObjectPool.compact();
	}
	
	//读入npc 表
	private void loadNpcs(int stageId)
	{
		// File layout: row 1 is "width,height". Rows 2 up to the second-to-last are
		// "kind,x,y,value". For example, 5 rows give 2 NPCs from rows 2 and 3.
		String filename = new StringBuffer("/game/role/mapR_").append(stageId).append(".txt").toString();
		String content = TextLoader.instance.readUtf8Resource(filename);
		if ( content == null )
		{
			this.npcTable = null;
			System.out.println("当前关卡不存在npc");
			return;
		}
		String[] rows = TextLoader.split(content, "\r\n");
		
		//地图宽和高
		String[] fields = TextLoader.split( rows[1], "," );
		this.mapWidth = Integer.parseInt( fields[0] );
		this.mapHeight = Integer.parseInt( fields[1] );
		// MapPartLayer wraps scrolling parts back to this width.
		GameConfig.worldWidth = this.mapWidth;
		this.npcTable = null;
		this.npcTable = new int[rows.length - 3][4];
		for (int i = 0; i < this.npcTable.length; ++i)
		{
			fields = TextLoader.split( rows[i + 2], "," );
			this.npcTable[i][0] = Integer.parseInt( fields[0] );
			this.npcTable[i][1] = Integer.parseInt( fields[1] );
			this.npcTable[i][2] = Integer.parseInt( fields[2] );
			this.npcTable[i][3] = Integer.parseInt( fields[3] );
		}
	}

	//出生npc
	private void spawnNpcs()
	{
		// Each NPC targets the player, so the player must exist first. Kinds with no case are
		// skipped. Minion ignores column 3 and gets its target before init. EnemyView gets neither
		// a target nor a value.
		if (this.npcTable == null)
		{
			return;
		}

		for (int i = 0; i < this.npcTable.length; ++i)
		{
			switch (this.npcTable[i][0])
			{
				case -15:
				Boss boss = new Boss((byte)-15, -15, this.npcTable[i][1], this.npcTable[i][2]);
				boss.init();
				boss.setTarget(this.player);
				boss.setItemId(this.npcTable[i][3]);
				ObjectPool.add(boss);
				break;
				
				case -13:
				Enemy enemy = new Enemy((byte)-13, -13, this.npcTable[i][1], this.npcTable[i][2]);
				enemy.init();
				enemy.setTarget(this.player);
				enemy.setRewardItem(this.npcTable[i][3]);
				ObjectPool.add(enemy);
				break;
				
				
				//小怪
				case -11:
				Monster monster = new Monster((byte)-11, -11, this.npcTable[i][1], this.npcTable[i][2]);
				monster.reset();
				monster.setTarget(this.player);
				monster.setDropType(this.npcTable[i][3]);
				ObjectPool.add(monster);
				break;
				
				case -10:
				Guard guard = new Guard((byte)-10, -10, this.npcTable[i][1], this.npcTable[i][2]);
				guard.init();
				guard.setTarget(this.player);
				guard.setDropType(this.npcTable[i][3]);
				ObjectPool.add(guard);
				break;
					
				case 1:
				Walker walker = new Walker((byte)1, spawnIndex, this.npcTable[i][1], this.npcTable[i][2]);
				walker.init();
				walker.setTarget(this.player);
				walker.setItemId(this.npcTable[i][3]);
				ObjectPool.add(walker);
				spawnIndex += 1;
				break;
				
				case 2:
				Runner runner = new Runner((byte)2, spawnIndex, this.npcTable[i][1], this.npcTable[i][2]);
				runner.init();
				runner.setTarget(this.player);
				runner.setItemId(this.npcTable[i][3]);
				ObjectPool.add(runner);
				spawnIndex += 1;
				break;
				
				case 4:
				Enemy2 enemy2 = new Enemy2((byte)4, spawnIndex, this.npcTable[i][1], this.npcTable[i][2]);
				enemy2.reset();
				enemy2.setTarget(this.player);
				enemy2.setDropType(this.npcTable[i][3]);
				ObjectPool.add(enemy2);
				spawnIndex += 1;
				break;
				
				case 6:
				Flyer flyer = new Flyer((byte)6, spawnIndex, this.npcTable[i][1], this.npcTable[i][2]);
				flyer.init();
				flyer.setTarget(this.player);
				flyer.setItemId(this.npcTable[i][3]);
				ObjectPool.add(flyer);
				spawnIndex += 1;
				break;
				
				case 8:
				Turret turret = new Turret((byte)8, spawnIndex, this.npcTable[i][1], this.npcTable[i][2]);
				turret.init();
				turret.setTarget(this.player);
				turret.setItemId(this.npcTable[i][3]);
				ObjectPool.add(turret);
				spawnIndex += 1;
				break;
				
				case 10:
				Pickup pickup = new Pickup((byte)10, spawnIndex, this.npcTable[i][1], this.npcTable[i][2]);
				pickup.init();
				pickup.setTarget(this.player);
				pickup.setItemId(this.npcTable[i][3]);
				ObjectPool.add(pickup);
				spawnIndex += 1;
				break;
				
				case 11:
				Trigger trigger = new Trigger((byte)11, spawnIndex, this.npcTable[i][1], this.npcTable[i][2]);
				trigger.init();
				trigger.setTarget(this.player);
				trigger.setItemId(this.npcTable[i][3]);
				ObjectPool.add(trigger);
				spawnIndex += 1;
				break;
				
				case 21:
				Minion minion = new Minion((byte)21, spawnIndex, this.npcTable[i][1], this.npcTable[i][2]);
				minion.setTarget(this.player);
				minion.init();
				ObjectPool.add(minion);
				spawnIndex += 1;
				break;
				
				case 23:
				Door door = new Door((byte)23, spawnIndex, this.npcTable[i][1], this.npcTable[i][2]);
				door.init();
				door.setTarget(this.player);
				door.setItemId(this.npcTable[i][3]);
				ObjectPool.add(door);
				spawnIndex += 1;
				break;

				case 26:
				EnemyView enemyView = new EnemyView((byte)26, spawnIndex, this.npcTable[i][1], this.npcTable[i][2]);
				enemyView.start();
				ObjectPool.add(enemyView);
				spawnIndex += 1;
				break;
				
			}//end of sw
		}//end of for i
	}

	//释放子弹
	public final void spawnBullet(byte type, int fromX, int fromY, int power, int speed, byte state, byte attack)
	{
		// The bullet is kind -20 and gets the next spawnIndex as its id. Its direction comes from
		// state, and it targets the player.
		SkillEffect bullet = new SkillEffect((byte)-20, spawnIndex, fromX, fromY, power, speed);
		bullet.setAttack(attack);
		bullet.setTarget(this.player);
		bullet.setDirection(state);
		ObjectPool.add(bullet);
		spawnIndex += 1;
	}
	
	/**
	 * Sets the state only on NPCs of kinds 1, 2, 4, 6, 8, 10 and 11 whose timer is above 0. The
	 * player and all other kinds are left as they are.
	 */
	public static void applyToSprites(byte state)
	{
		for (int i = 0; i < ObjectPool.objects.size(); ++i)
		{
			GameObject actor = (GameObject)ObjectPool.objects.elementAt(i);
			switch (actor.kind)
			{
				case 1:
				case 2:
				case 4:
				case 6:
				case 8:
				case 10:
				case 11:
				if (actor.timer > 0)
				{
					actor.setState(state);
				}
				break;
			}
		}
	}
	
	/**
	 * Deactivates every active object with this id. Negative-kind NPCs share their kind as id, so
	 * this can remove several at once. Exceptions from the scan or the compaction are caught and
	 * ignored, so the method does not throw.
	 */
	public static void removeById(int id)
	{
		try
		{
			for (int i = 0; i < ObjectPool.objects.size(); ++i)
			{
				GameObject obj = (GameObject)ObjectPool.objects.elementAt(i);
				if (id == obj.id && obj.active)
				{
					obj.active = false;
				}
			}
		}
		catch (Exception e)
		{
		}
		
		try
		{
			ObjectPool.compact();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Keys reach only the followed actor. Nothing happens before followActor has run.
	 */
	public final void pressButton(int key)
	{
		if (this.followTarget != null)
		{
			this.followTarget.keyPressed(key);
		}
	}
	
	public final void releaseButton(int key)
	{
		if (this.followTarget != null)
		{
			this.followTarget.keyReleased(key);
		}
	}
	
	/**
	 * Two passes: every shadow is drawn first, so all shadows lie beneath every actor. Kinds 21
	 * and 23 get no shadow.
	 */
	public final void draw(Graphics g) 
	{
		int cx = 0;
		int cy = 0;
		
		//画阴影
		for (int i = 0; i < ObjectPool.objects.size(); ++i)
		{
			GameObject obj = (GameObject)ObjectPool.objects.elementAt(i);
			if (obj.kind == 21 || obj.kind == 23)
			{
				continue;
			}
			g.drawImage(GameImages.getShadowImage(), obj.posX + cx - GameConfig.cameraX, obj.posY + cy, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		//相对屏幕绘图
		cx = 0;
		cy = 0;
		for (int i = 0; i < ObjectPool.objects.size(); ++i)
		{
			GameObject obj = (GameObject)ObjectPool.objects.elementAt(i);
			// Uses a band 100 px wider than the screen on each side, tested against a 100 by 100
			// box centred on the actor. For example, with screenWidth 240 the band spans x
			// -100..340, and an actor at screen x 390 has a box starting at 340. That is not past
			// 340, so it is still rendered. Later pool entries are drawn on top.
			if (GameUtil.rectsOverlap(0 + cx - 100, 0 + cy, GameConfig.screenWidth + 200, GameConfig.screenHeight, (obj.posX + cx - GameConfig.cameraX - 100 / 2), (obj.posY + cy - 100 / 2), 100, 100) == true)
			{
				obj.render(g, cx, cy);
			}
		}
	}

	//精灵戻仼位置对相机x影响
	public final void updateCamera()
	{
		// Compacts first so that objects deactivated since the last frame are removed before
		// cameraX is read and actors update. GameConfig.cameraX is only read here, never written.
		ObjectPool.compact();
		if (this.followTarget != null)
		{
			this.cameraX = this.followTarget.posX;
			this.cameraY = this.followTarget.posY;
			this.cameraDelta = this.cameraX - GameConfig.cameraX;
		}
		
		for(int i = 0; i < ObjectPool.objects.size(); ++i)
		{
			GameObject actor = (GameObject)ObjectPool.objects.elementAt(i);
			//锁屏时只更新地图
			if (GameConfig.pausedFlag)
			{
				// While the camera is locked only the player updates.
				if (actor.kind != 0)
				{
					continue ;	
				}
			}
			actor.update();
		}
	}

	/**
	 * A null actor is ignored, and the previous target is kept.
	 */
	private void followActor(GameObject actor)
	{
		if (actor != null)
		{
			this.followTarget = actor;
			this.cameraX = this.followTarget.posX;
			this.cameraY = this.followTarget.posY;
			this.cameraDelta = this.cameraX - GameConfig.cameraX;
		}
	}

	//根据索引获取某个精灵数据
	public final void focusById(int id)
	{
		// Follows the first object in pool order with this id. With no match, the target stays
		// unchanged.
		for (int i = 0; i < ObjectPool.objects.size(); ++i)
		{
			GameObject obj = (GameObject)ObjectPool.objects.elementAt(i);
			if (obj.id == id)
			{
				followActor(obj);
				return ;
			}
		}
	}

	/**
	 * True when the target's screen x is at most a third of the screen width, e.g. 80 on a
	 * 240-wide screen.
	 */
	public final boolean isLeftOfCamera()
	{
		if (this.cameraDelta <= GameConfig.screenWidth / 3)
		{
			return true;
		}

		return false;
	}

	/**
	 * Integer division comes before the multiply: a 240-wide screen gives 48 * 3 = 144, and 250
	 * gives 150.
	 */
	public final boolean isRightOfCamera()
	{
		if (this.cameraDelta >= (GameConfig.screenWidth / 5) * 3)
		{
			return true;
		}

		return false;
	}

	public final void sendCommand(byte state)
	{
		// followTarget must already be set.
		this.followTarget.setState(state);
	}

	/**
	 * Stages listed below follow fixed rules. For other stages, the stage is clear only when an
	 * NPC table was loaded and no object of kind -10, 1, 2, 4, 6, 8, 10 or 11 remains in the pool.
	 * Kinds -11, -13, -15, 21, 23 and 26 never block. A stage without an NPC file returns false.
	 */
	public final boolean canProceed()
	{
		switch (GameState.stageId)
		{
			case 0:
			return true;
			
			case 1:
			return true;
			
			case 6:
			return this.guardDefeated;
			
			case 22:
			return this.bossDefeated;
			
			case 23:
			return true;
			
			case 33:
			return this.enemyDefeated;
			
			case 43:
			return this.monsterDefeated;
			
			case 44:
			return true;
			
			default:
			break;
		}
		
		if (this.npcTable != null)
		{
			for (int i = 0; i < ObjectPool.objects.size(); ++i)
			{
				GameObject obj = (GameObject)ObjectPool.objects.elementAt(i);
				switch (obj.kind)
				{
					case -10:
					case 1:
					case 2:
					case 4:
					case 6:
					case 8:
					case 10:
					case 11:
					return false;
				}//end of sw
			}//end of for
			
			return true;
		}
		
		return false;
	}
	
}
