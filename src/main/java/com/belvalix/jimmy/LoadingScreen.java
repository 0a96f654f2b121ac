/*
 * Loads, in its constructor, every image and sound into the static Assets, records each
 * animation's frame count and length in Consts, computes on-screen button positions from image and
 * screen sizes, and sets the idle animation. All of this finishes before the first update, which
 * then shows the logo until more than 3 seconds have passed and switches to a new GameScreen. The
 * audio recorder alone is created later, from a posted task.
 */
package com.belvalix.jimmy;

import android.app.Activity;
import android.os.Handler;

import com.badlogic.gdx.audio.transform.SoundTouch;
import com.belvalix.framework.Game;
import com.belvalix.framework.Graphics;
import com.belvalix.framework.Screen;

public class LoadingScreen extends Screen {
	
	Activity context;
	float logoTime;
	public LoadingScreen(Game game, Activity context) {
		super(game);
		
		this.context = context;
		// Everything loads synchronously in the constructor, so Assets and Consts are filled
		// before GameScreen, which reads them, can be built.
		init();
	}

	public void init() {
		Graphics g = game.getGraphics();
		
		loadBg(g);
		
		Assets.logo = g.newPixmap("logo.png", Graphics.PixmapFormat.RGB565);
		
		//场景切换、帮助与退出按钮
		Assets.bScenceSwitch = g.newPixmap("buttons/scenceSwitch.png", Graphics.PixmapFormat.RGB565);
		Assets.bScenceSwitchPressed = g.newPixmap("buttons/scenceSwitchPressed.png", Graphics.PixmapFormat.RGB565);
		Assets.bScenceBg = g.newPixmap("buttons/scenceBg.png", Graphics.PixmapFormat.RGB565);
		Assets.bHelp = g.newPixmap("buttons/helpB.png", Graphics.PixmapFormat.RGB565);
		Assets.imgHelp = g.newPixmap("help.png", Graphics.PixmapFormat.RGB565);
		Assets.bQuit = g.newPixmap("buttons/quit.png", Graphics.PixmapFormat.RGB565);
		
		//加载动画按钮
		loadAnimButton(g);
		
		//记录各动画的帧数与时长
		loadArrayData(Consts.BLINK, Consts.blinkNum);
		loadArrayData(Consts.BELLY, Consts.bellyNum);
		loadArrayData(Consts.HEAD, Consts.headNum);
		loadArrayData(Consts.MOUTH, Consts.mouthNum);
		loadArrayData(Consts.NECK, Consts.neckNum);
		loadArrayData(Consts.WING, Consts.wingNum);
		loadArrayData(Consts.LEFT_FOOT, Consts.leftFootNum);
		loadArrayData(Consts.RIGHT_FOOT, Consts.rightFootNum);
		loadArrayData(Consts.CHOCOLATE, Consts.chocolateNum);
		loadArrayData(Consts.BALLOON, Consts.balloonNum);
		loadArrayData(Consts.BOMB, Consts.bombNum);
		loadArrayData(Consts.DANCE, Consts.danceNum);
		loadArrayData(Consts.START_LISTEN, Consts.startListenNum);
		loadArrayData(Consts.LISTENING, 7);
		loadArrayData(Consts.END_LISTEN, Consts.endListenNum);
		loadArrayData(Consts.TALK1, Consts.talk1Num);
		loadArrayData(Consts.TALK2, Consts.talk2Num);
		loadArrayData(Consts.TALK3, Consts.talk3Num);
		loadArrayData(Consts.TALK4, Consts.talk4Num);
		loadArrayData(Consts.RANDOM, Consts.randomNum);
		
		//声音资源
		Assets.headSound = game.getAudio().newMusic("sounds/head.wav");
		Assets.mouthSound = game.getAudio().newMusic("sounds/mouth.wav");
		Assets.neckSound = game.getAudio().newMusic("sounds/neck.wav");
		Assets.wingSound = game.getAudio().newMusic("sounds/wing.wav");
		Assets.randomSound = game.getAudio().newMusic("sounds/random.wav");
		Assets.leftFootSound = game.getAudio().newMusic("sounds/leftFoot.wav");
		Assets.rightFootSound = game.getAudio().newMusic("sounds/rightFoot.wav");
		Assets.bellySound = game.getAudio().newMusic("sounds/belly.wav");
		Assets.chocolateSound = game.getAudio().newMusic("sounds/chocolate.wav");
		Assets.balloonSound = game.getAudio().newMusic("sounds/balloon.wav");
		Assets.bombSound = game.getAudio().newMusic("sounds/bomb.wav");
		Assets.danceSound = game.getAudio().newMusic("sounds/dance.wav");
		
		//AudioDevice
		Assets.device = game.getAudio().newAudioDevice(44100, true);

		
		// Recorder creation runs 500 ms later on the looper of the thread running init; any
		// exception is swallowed and leaves Assets.recorder as it was, so code reading it must
		// cope with that.
		Runnable processRecordRun = new Runnable() {
			@Override
			public void run() {
				try {
					Assets.recorder = game.getAudio().newAudioRecorder(44100, true);
				}
				catch(Exception e) {
				}
			}
		};
		Handler mHandler = new Handler();
		mHandler.postDelayed(processRecordRun, 500);
		//SoundTouch
		Assets.soundTouch = new SoundTouch();
		//加载了动态链接库libgdx
		System.loadLibrary("gdx");
		
		//计算场景切换按钮、背景、help的相关参数
		Consts.bScenceSwitchX = g.getWidth()-Assets.bScenceSwitch.getWidth()-15;
		Consts.bScenceSwitchY = 5;
		Consts.bScenceSwitchW = Assets.bScenceSwitch.getWidth();
		Consts.bScenceSwitchH = Assets.bScenceSwitch.getHeight();
		Consts.bScenceBgX = g.getWidth()-Assets.bScenceBg.getWidth();
		Consts.bScenceBgY = Consts.bScenceSwitchY+Consts.bScenceSwitchH;
		Consts.bHelpW = Assets.bHelp.getWidth();
		Consts.bHelpH = Assets.bHelp.getHeight();
		
		Consts.bQuitW = Assets.bQuit.getWidth();
		Consts.bQuitH = Assets.bQuit.getHeight();
		// The quit button sits 5 pixels from the right edge and from the top, where GameScreen's
		// help loop tests for it.
		Consts.bQuitX = g.getWidth()-Consts.bQuitW-5;
		Consts.bQuitY = 5;
		
		// Sets the idle animation and zeroes its clock through the static setter before any
		// GameScreen exists.
		GameScreen.setCurrAnimId(Consts.BLINK);
	}
	
	private void loadAnimButton(Graphics g) {
		int i;
		// Images 0 to 3 are the side buttons and 4 to 7 their pressed overlays, picked by
		// GameScreen's openSpecAnimId.
		for(i = 0; i<8; i++) {
			Assets.animButton[i] = g.newPixmap("buttons/animB"+i+".png",
					Graphics.PixmapFormat.RGB565);
		}
		Consts.animButtonW = Assets.animButton[0].getWidth();
		Consts.animButtonH = Assets.animButton[0].getHeight();
		Consts.bInterval = Consts.animButtonH>>1;
		//确定4个按钮的x，y
		for(i = 0; i<GameScreen.animButtonSwitch.length; i++) {
			Consts.animButtonX[i] = g.getWidth()-Consts.animButtonW;
			// The four buttons and three half-height gaps are centred vertically, then shifted 40
			// pixels down: height 800 and button height 80 give gap 40, total 440, top (800-440)/2
			// = 180, so y is 220, 340, 460 and 580, all flush with the right edge.
			Consts.animButtonY[i] = ((g.getHeight()-(Consts.animButtonH*4+Consts.bInterval*3))>>1)
					+(Consts.animButtonH+Consts.bInterval)*i+40;
		}
	}
	
	private void loadBg(Graphics g) {
		// Loads bg0 to bg(BG_NUM-1), the range GameScreen.scenceId indexes.
		for(int i=0; i<Consts.BG_NUM; i++) {
			Assets.bg[i] = g.newPixmap("animations/bg/bg"+i+".png",
					Graphics.PixmapFormat.RGB565);
		}
	}
	
	private void loadArrayData(int animId, int frames) {
		Consts.frameNum[animId] = frames;
		Consts.time[animId] = frames*Consts.FRAME_DURATION;
	}

	@Override
	public void update(float deltaTime) {
		logoTime += deltaTime;
		// Strictly more than 3 seconds of accumulated time must pass before the switch.
		if(logoTime>3.0f) 
			game.setScreen(new GameScreen(game));
			
	}

	@Override
	public void present(float deltaTime) {
		Graphics g = game.getGraphics();
		// The logo is set in init before any present, so the check only skips drawing if loading
		// returned null.
		if(Assets.logo!=null)
			g.drawPixmap(Assets.logo, 0, 0);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}

}
