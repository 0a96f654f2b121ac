package com.belvalix.jimmy;

import android.content.res.AssetManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.belvalix.framework.Game;
import com.belvalix.framework.Graphics;
import com.belvalix.framework.Input;
import com.belvalix.framework.Pixmap;
import com.belvalix.framework.Screen;
import com.belvalix.redAdSdk.BananaCommonCenter;

import java.util.List;
import java.util.Random;

/**
 * Main play screen. Most state is static so that LoadingScreen, the activity's handler and the
 * help quit button can read and change it without holding this instance.
 */
public class GameScreen extends Screen {
	
	
	public static Graphics g;
	public static AudioThread audioThread;
	private static int currAnimId = 0;
	private static float animTime = 0;
	public static boolean[] animButtonSwitch = new boolean[4];
	public static boolean isPlayingSpecAnim = false;
	public static int openpecAnimId;
	public static int scenceId = 0;
	public static boolean isCurrAnimFinished = false;
	private boolean isAdShow = true;
	private static float adTime = 0;
	AssetManager assets;
	private Random random;
	
	public static FrameCache frameCache;
	
	public static boolean isScenceSwitchOpen = false;

	
	public static ScrollView scrollView;
	public static ViewGroup contentView;
	public static ImageButton imageButton0;
	public static ImageButton imageButton1;
	public static ImageButton imageButton2;
	public static ImageButton imageButton3;
	public static ImageButton imageButton4;
	
	enum GameState {
		Running, Paused, Help
	}
	
	public static GameState state = GameState.Running;
	

	
	/**
	 * Each GameScreen starts its own AudioThread here, and dispose() stops it.
	 */
	public GameScreen(Game game) {
		super(game);
		this.g = game.getGraphics();
		audioThread = new AudioThread();

		audioThread.startThread();
		frameCache = FrameCache.getInstance();
		
		random = new Random();
	}

	@Override
	public void update(float deltaTime) {
		List<Input.TouchEvent> touchEvents =game.getInput().getTouchEvents();
		game.getInput().getKeyEvents();
		// Only Running and Help are handled. In Paused, touch events are fetched but nothing
		// reacts to them.
		if(state==GameState.Running)
			updateRunning(touchEvents, deltaTime);
		if(state==GameState.Help)
			updatePaused(touchEvents);
	}

	private void updateRunning(List<Input.TouchEvent>touchEvents, float deltaTime) {
		game.getGraphics();
		// animTime is reset by setCurrAnimId, so it counts seconds since the current animation
		// started.
		animTime += deltaTime;
		// adTime only grows while isAdShow is true. Once it passes 15 s, isAdShow turns false, and
		// nothing in this class sets it back to true.
		if(isAdShow)
			adTime += deltaTime;
		if(adTime>15) {
			adTime = 0;
			isAdShow = false;
		}
		
		int len = touchEvents.size();

		for(int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if(event.type == Input.TouchEvent.TOUCH_DOWN) {
				// Buttons are tested before the no-touch check, so side buttons still work during
				// the blocked belly and head animations. Only touchActor is skipped.
				touchButton(event);
				if(isInNoTouchFrames())
					continue;
				touchActor(event);
			}
		}
		
		// 当currAnimId等于0时，有一定的概率播放随机动画
		switch(currAnimId) {
		case 0:
			// The value is reduced modulo 10000 before abs, so it falls in 0..9999. The idle
			// animation then has a 3 in 10000 chance per update to switch to the random one, so
			// the real rate depends on frame rate.
			if(Math.abs(random.nextInt()%10000)<3) {
				Assets.playMusic(19);
				setCurrAnimId(19);
			}
			break;
		// Button animations return to idle once finished. They also clear the pressed-button
		// overlay and turn recording back on.
		case 8:
		case 9:
		case 10:
		case 11:
			if(isCurrAnimFinished) {
				isPlayingSpecAnim = false;
				setCurrAnimId(0);
				AudioThread.setRecordSwitch(true);
			}
			break;
		// Animation 12 leads straight into 13 and leaves the recording switch as it is.
		case 12:
			if(isCurrAnimFinished) {
				setCurrAnimId(13);
			}
			break;
		// This switch never moves ids 13 to 18 on. Leaving them needs another setCurrAnimId call.
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
			break;
		// Covers ids 1 to 7 and 19: when finished, go back to idle 0, clear the pressed-button
		// overlay of a button animation that a body touch replaced, and turn recording back on.
		default:
			if(isCurrAnimFinished) {
				isPlayingSpecAnim = false;
				setCurrAnimId(0);
				AudioThread.setRecordSwitch(true);
			}
			break;
		}
	


	}
	
	/**
	 * Used for the Help state. The quit box excludes its left and top edges and includes its right
	 * and bottom edges.
	 */
	private void updatePaused(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_DOWN) {
				if(event.x > Consts.bQuitX&&event.x<=Consts.bQuitX+Consts.bQuitW
						&&event.y > Consts.bQuitY&&event.y<=Consts.bQuitY+Consts.bQuitH) {
					state = GameState.Running;
				}
			}
		}
	}
	
	@Override
	public void present(float deltaTime) {
		if (state == GameState.Running)
			drawRunningUI();
		if (state == GameState.Help)
			drawPausedUI();
	}
	
	private void drawRunningUI() {
		
		Graphics g = game.getGraphics();
		// loadBg fills only bg0 to bg4, so scenceId has to stay in 0..4.
		g.drawPixmap(Assets.bg[scenceId], 0, 0);
		// getFrame returns null for ids outside 0..19.
		Pixmap tmpPixmap = getFrame(currAnimId);
		g.drawPixmap(tmpPixmap, 0, 0);
		
		drawAnimButtons();

		if(isScenceSwitchOpen) {
			g.drawPixmap(Assets.bScenceSwitchPressed, Consts.bScenceSwitchX, Consts.bScenceSwitchY);
		}
		else {
			g.drawPixmap(Assets.bScenceSwitch, Consts.bScenceSwitchX, Consts.bScenceSwitchY);
		}
		
		g.drawPixmap(Assets.bHelp, Consts.bHelpX, Consts.bHelpY);
	}
	
	private void drawAnimButtons() {
		for(int i = 0; i < animButtonSwitch.length; i++) {
			g.drawPixmap(Assets.animButton[i], Consts.animButtonX[i], Consts.animButtonY[i]);
			if(isPlayingSpecAnim) {
				// openpecAnimId is 4..7, so it selects a pressed image that is drawn over button
				// openpecAnimId-4. For example, 5 draws animButton[5] at button 1's position.
				g.drawPixmap(Assets.animButton[openpecAnimId], Consts.animButtonX[openpecAnimId-4], Consts.animButtonY[openpecAnimId-4]);
			}
		}
	}
	
	private void drawPausedUI() {
		Graphics g = game.getGraphics();
		g.drawPixmap(Assets.imgHelp, 0, 0);
		g.drawPixmap(Assets.bQuit, Consts.bQuitX, Consts.bQuitY);
		
	}
	
	
	
	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		audioThread.stopThread();
	}
	
	/**
	 * Maps an animation id to its frame folder and frame count. The talk animations use 0.1 s per
	 * frame, all others 0.13 s.
	 */
	private Pixmap getFrame(int animId) {
		Pixmap frame = null;
		switch(animId) {
		case 0:
			frame = frameCache.getFrame(g, "blink", 39, animTime, 
					0.13f, currAnimId);
			break;
		case 1:
			frame = frameCache.getFrame(g, "belly", 66, animTime, 
					0.13f, currAnimId);
			break;
		case 2:
			frame = frameCache.getFrame(g, "head", 32, animTime, 
					0.13f, currAnimId);
			break;
		case 3:
			frame = frameCache.getFrame(g, "mouth", 22, animTime, 
					0.13f, currAnimId);
			break;
		case 4:
			frame = frameCache.getFrame(g, "neck", 21, animTime, 
					0.13f, currAnimId);
			break;
		case 5:
			frame = frameCache.getFrame(g, "wing", 29, animTime, 
					0.13f, currAnimId);
			break;
		case 6:
			frame = frameCache.getFrame(g, "leftFoot", 14, animTime, 
					0.13f, currAnimId);
			break;
		case 7:
			frame = frameCache.getFrame(g, "rightFoot", 22, animTime, 
					0.13f, currAnimId);
			break;
		case 8:
			frame = frameCache.getFrame(g, "dance", 21, animTime, 
					0.13f, currAnimId);
			break;
		case 9:
			frame = frameCache.getFrame(g, "bomb", 45, animTime, 
					0.13f, currAnimId);
			break;
		case 10:
			frame = frameCache.getFrame(g, "chocolate", 32, animTime, 
					0.13f, currAnimId);
			break;
		case 11:
			frame = frameCache.getFrame(g, "balloon", 49, animTime, 
					0.13f, currAnimId);
			break;
		case 12:
			frame = frameCache.getFrame(g, "startListen", 7, animTime, 
					0.13f, currAnimId);
			break;
		case 13:
			frame = frameCache.getFrame(g, "listening", 9, animTime, 
					0.13f, currAnimId);
			break;
		case 14:
			frame = frameCache.getFrame(g, "endListen", 4, animTime,
					0.13f, currAnimId);
			break;
		case 15:
			frame = frameCache.getFrame(g, "talk1", 6, animTime, 
					0.1f, currAnimId);
			break;
		case 16:
			frame = frameCache.getFrame(g, "talk2", 6, animTime, 
					0.1f, currAnimId);
			break;
		case 17:
			frame = frameCache.getFrame(g, "talk3", 6, animTime, 
					0.1f, currAnimId);
			break;
		case 18:
			frame = frameCache.getFrame(g, "talk4", 6, animTime, 
					0.1f, currAnimId);
			break;
		case 19:
			frame = frameCache.getFrame(g, "random", 25, animTime, 
					0.13f, currAnimId);
			break;
		}
		return frame;
	}
	
	/**
	 * Restarts the clock and clears the finished flag, so even the same id replays from its first
	 * frame.
	 */
	public static void setCurrAnimId(int animId) {
		currAnimId = animId;
		animTime = 0;
		isCurrAnimFinished = false;
	}
	
	public static int getCurrAnimId() {
		return currAnimId;
	}
	
	/**
	 * Belly (1) blocks body touches only between 0.39 s and 8.32 s. Head (2) blocks them for as
	 * long as it runs.
	 */
	private boolean isInNoTouchFrames() {
		if(currAnimId == 1)
			return (animTime>0.39f&&animTime<8.32f) ? true : false;
		if(currAnimId == 2)
			return true;
		return false;
	}
	
	/**
	 * Every box is tested separately, so a touch inside two boxes runs both, and the later one's
	 * animation wins.
	 */
	private void touchButton(Input.TouchEvent event) {
		boolean isBoost = false;
		//跳舞的background
		if (event.x > Consts.animButtonX[0]
				&& event.x <= Consts.animButtonX[0] + Consts.animButtonW
				&& event.y > Consts.animButtonY[0]
				&& event.y <= Consts.animButtonY[0] + Consts.animButtonH) {
			isBoost = true;
			isPlayingSpecAnim = true;
			// Equals button index + 4, which is the pressed image for this button.
			openpecAnimId = 4;
			Assets.playMusic(8);
			
			setCurrAnimId(8);
			AudioThread.setRecordSwitch(false);
		}
		// 爆炸的background
		if (event.x > Consts.animButtonX[1]
				&& event.x <= Consts.animButtonX[1] + Consts.animButtonW
				&& event.y > Consts.animButtonY[1]
				&& event.y <= Consts.animButtonY[1] + Consts.animButtonH) {
			isBoost = true;
			isPlayingSpecAnim = true;
			openpecAnimId = 5;
			Assets.playMusic(9);
			setCurrAnimId(9);
			AudioThread.setRecordSwitch(false);
		}
		// 巧克力的background
		if (event.x > Consts.animButtonX[2]
				&& event.x <= Consts.animButtonX[2] + Consts.animButtonW
				&& event.y > Consts.animButtonY[2]
				&& event.y <= Consts.animButtonY[2] + Consts.animButtonH) {
			isBoost = true;
			isPlayingSpecAnim = true;
			openpecAnimId = 6;
			Assets.playMusic(10);
			setCurrAnimId(10);
			AudioThread.setRecordSwitch(false);
		}
		//气球的background
		if (event.x > Consts.animButtonX[3]
				&& event.x <= Consts.animButtonX[3] + Consts.animButtonW
				&& event.y > Consts.animButtonY[3]
				&& event.y <= Consts.animButtonY[3] + Consts.animButtonH) {
			isBoost = true;
			isPlayingSpecAnim = true;
			openpecAnimId = 7;
			Assets.playMusic(11);
			setCurrAnimId(11);
			AudioThread.setRecordSwitch(false);
		}
		
		// At most one interstitial request per touch, however many buttons were hit.
		if(isBoost) {
			BananaCommonCenter.ShowChartBoostForInterval(10);
		}
		
		//不同场景下background的切换
		if (event.x > Consts.bScenceSwitchX
				&& event.x <= Consts.bScenceSwitchX + Consts.bScenceSwitchW
				&& event.y > Consts.bScenceSwitchY
				&& event.y <= Consts.bScenceSwitchY + Consts.bScenceSwitchH) {
			// The flag is flipped only in the activity's handler, on the UI thread. Message 1
			// opens the scene panel and 0 closes it.
			if(!isScenceSwitchOpen)
				Jimmy.mHandler.sendEmptyMessage(1);
			else
				Jimmy.mHandler.sendEmptyMessage(0);
		}
		
		//帮助按钮
		if (event.x > Consts.bHelpX
				&& event.x <= Consts.bHelpX + Consts.bHelpW
				&& event.y > Consts.bHelpY
				&& event.y <= Consts.bHelpY + Consts.bHelpH) {
			state = GameState.Help;
		}

		
	}
	
	//对鹦鹉的touch 事件的监听
	private void touchActor(Input.TouchEvent event) {
		//鹦鹉肚子
		if (event.x > 152 && event.x <= 216 && event.y > 242
				&& event.y <= 294) {
			//肚子动画的id是1
			setCurrAnimId(1);
			Assets.playMusic(1);
			//停止录音
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的头部
		if (event.x > 192 && event.x <= 237 && event.y > 82
				&& event.y <= 137) {
			Assets.playMusic(2);
			setCurrAnimId(2);
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的嘴
		if (event.x > 238 && event.x <= 276 && event.y > 116
				&& event.y <= 276) {
			Assets.playMusic(3);
			setCurrAnimId(3);
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的颈部
		if (event.x > 194 && event.x <= 214 && event.y > 144
				&& event.y <= 194) {
			Assets.playMusic(4);
			setCurrAnimId(4);
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的翅膀
		if (event.x > 132 && event.x <= 173 && event.y > 222
				&& event.y <= 248) {
			Assets.playMusic(5);
			setCurrAnimId(5);
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的左脚
		if (event.x > 124 && event.x <= 160 && event.y > 388
				&& event.y <= 418) {
			Assets.playMusic(6);
			setCurrAnimId(6);
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的右脚
		if (event.x > 165 && event.x <= 203 && event.y > 380
				&& event.y <= 405) {
			Assets.playMusic(7);
			setCurrAnimId(7);
			AudioThread.setRecordSwitch(false);
		}
	}
}
