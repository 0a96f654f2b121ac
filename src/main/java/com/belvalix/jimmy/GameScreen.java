/*
 * Runs the main play screen: each update advances a shared animation clock, sends touch-downs
 * first to the on-screen buttons and then, unless the current animation blocks them, to fixed body
 * regions, and finally moves the animation state machine on. Each present draws the chosen
 * background, the current animation frame and the buttons. The animation id, its elapsed time and
 * the finished flag are static and are reset together by setCurrAnimId, so any class can start an
 * animation. In Help state both loops switch to the help image and its quit button. The
 * constructor starts the audio thread and dispose stops it.
 */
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

public class GameScreen extends Screen {
	
	
	/**
	 * Set by the constructor and used by drawAnimButtons and getFrame, which do not fetch Graphics
	 * themselves, so a GameScreen must be constructed before either runs.
	 */
	public static Graphics g;
	public static AudioThread audioThread;
	/**
	 * currAnimId and animTime change together only through setCurrAnimId (animTime also grows in
	 * updateRunning), so a newly set animation always starts from time 0.
	 */
	private static int currAnimId = 0;
	private static float animTime = 0;
	/**
	 * Only its length is read: it fixes the count of side buttons drawn here and laid out by
	 * LoadingScreen at four.
	 */
	public static boolean[] animButtonSwitch = new boolean[4];
	/**
	 * isPlayingSpecAnim and openSpecAnimId are set together by a side-button press in touchButton,
	 * and the flag is cleared when that animation finishes in updateRunning.
	 */
	public static boolean isPlayingSpecAnim = false;
	public static int openSpecAnimId;
	/**
	 * Indexes Assets.bg, so it must stay in 0..Consts.BG_NUM-1, the range LoadingScreen loads.
	 */
	public static int scenceId = 0;
	/**
	 * Cleared by setCurrAnimId; once it becomes true, updateRunning moves the state machine on.
	 */
	public static boolean isCurrAnimFinished = false;
	/**
	 * adTime counts up while this is true; once it passes Consts.AD_TIME both are cleared, and
	 * this class never sets it back, so the count stops for the life of the screen.
	 */
	private boolean isAdShow = true;
	private static float adTime = 0;
	AssetManager assets;
	private Random random;
	
	public static FrameCache frameCache;
	
	/**
	 * Set by Jimmy's handler when a switch message is handled; read here to pick the switch image
	 * and which message to send next.
	 */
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
	
	/**
	 * Static so that Jimmy's quit-button listener can set it back to Running.
	 */
	public static GameState state = GameState.Running;
	

	
	public GameScreen(Game game) {
		super(game);
		this.g = game.getGraphics();
		audioThread = new AudioThread();

		// The audio thread runs from here until dispose; touches and the state machine turn its
		// recording on and off through the static AudioThread.setRecordSwitch.
		audioThread.startThread();
		frameCache = FrameCache.getInstance();
		
		random = new Random();
	}

	@Override
	public void update(float deltaTime) {
		List<Input.TouchEvent> touchEvents =game.getInput().getTouchEvents();
		game.getInput().getKeyEvents();
		// Only Running and Help are handled; in any other state update does nothing and present
		// draws nothing.
		if(state==GameState.Running)
			updateRunning(touchEvents, deltaTime);
		if(state==GameState.Help)
			updatePaused(touchEvents);
	}

	private void updateRunning(List<Input.TouchEvent>touchEvents, float deltaTime) {
		game.getGraphics();
		// The clock grows every running update and is zeroed only by setCurrAnimId, so it is the
		// time since the current animation began.
		animTime += deltaTime;
		if(isAdShow)
			adTime += deltaTime;
		if(adTime>Consts.AD_TIME) {
			adTime = 0;
			isAdShow = false;
		}
		
		int len = touchEvents.size();

		for(int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if(event.type == Input.TouchEvent.TOUCH_DOWN) {
				// Buttons are tested before the blocking check, so they stay active while the body
				// is blocked; the check then sees any animation a button just started, with its
				// time reset to 0.
				touchButton(event);
				if(isInNoTouchFrames())
					continue;
				touchActor(event);
			}
		}
		
		// 当currAnimId等于0时，有一定的概率播放随机动画
		switch(currAnimId) {
		case Consts.BLINK:
			// The absolute remainder is close to uniform over 0..PERSENT_LEVEL-1, so each idle
			// update starts the random animation with a chance of about PERSENT/PERSENT_LEVEL; for
			// example 5 and 100 give about 5 times in 100 updates.
			if(Math.abs(random.nextInt()%Consts.PERSENT_LEVEL)<Consts.PERSENT) {
				Assets.playMusic(Consts.RANDOM);
				setCurrAnimId(Consts.RANDOM);
			}
			break;
		case Consts.DANCE:
		case Consts.BOMB:
		case Consts.CHOCOLATE:
		case Consts.BALLOON:
			// A side-button animation ends by removing the pressed overlay, returning to idle and
			// turning recording back on, which touchButton switched off.
			if(isCurrAnimFinished) {
				isPlayingSpecAnim = false;
				setCurrAnimId(Consts.BLINK);
				AudioThread.setRecordSwitch(true);
			}
			break;
		case Consts.START_LISTEN:
			// Start-listen chains straight into the listening animation without returning to idle.
			if(isCurrAnimFinished) {
				setCurrAnimId(Consts.LISTENING);
			}
			break;
		// This switch never moves on from these ids, so leaving them takes another call to
		// setCurrAnimId.
		case Consts.LISTENING:
		case Consts.END_LISTEN:
		case Consts.TALK1:
		case Consts.TALK2:
		case Consts.TALK3:
		case Consts.TALK4:
			break;
		// Covers ids 1 to 7 and 19: when finished, go back to idle 0, clear the pressed-button
		// overlay of a button animation that a body touch replaced, and turn recording back on.
		default:
			if(isCurrAnimFinished) {
				isPlayingSpecAnim = false;
				setCurrAnimId(Consts.BLINK);
				AudioThread.setRecordSwitch(true);
			}
			break;
		}
	


	}
	
	private void updatePaused(List<Input.TouchEvent> touchEvents) {
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			Input.TouchEvent event = touchEvents.get(i);
			if (event.type == Input.TouchEvent.TOUCH_DOWN) {
				// Like every hit test in this class, left and top edges are exclusive and right
				// and bottom inclusive: with bQuitX 400 and bQuitW 60, x from 401 to 460 hits.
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
		// Draw order sets stacking: background, then the full-screen frame at the origin, then the
		// buttons on top.
		g.drawPixmap(Assets.bg[scenceId], 0, 0);
		Pixmap tmpPixmap = getFrame(currAnimId);
		g.drawPixmap(tmpPixmap, 0, 0);
		
		drawAnimButtons();

		// The switch image follows isScenceSwitchOpen, so it only changes after Jimmy's handler
		// has processed the message.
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
				// openSpecAnimId is 4..7, so it selects a pressed image that is drawn over button
				// openSpecAnimId-4. For example, 5 draws animButton[5] at button 1's position.
				g.drawPixmap(Assets.animButton[openSpecAnimId], Consts.animButtonX[openSpecAnimId-4], Consts.animButtonY[openSpecAnimId-4]);
			}
		}
	}
	
	private void drawPausedUI() {
		Graphics g = game.getGraphics();
		// The help image fills the screen from the origin, and the quit button sits where
		// LoadingScreen computed, which is also the area updatePaused tests.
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
		// Ends the audio thread started by the constructor.
		audioThread.stopThread();
	}
	
	private Pixmap getFrame(int animId) {
		Pixmap frame = null;
		// Maps each id to its frame folder name and frame count; the four talk ids use
		// TALK_FRAME_DURATION and the rest FRAME_DURATION, while FrameCache picks the frame from
		// animTime. An id with no case returns null.
		switch(animId) {
		case Consts.BLINK:
			frame = frameCache.getFrame(g, "blink", Consts.blinkNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.BELLY:
			frame = frameCache.getFrame(g, "belly", Consts.bellyNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.HEAD:
			frame = frameCache.getFrame(g, "head", Consts.headNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.MOUTH:
			frame = frameCache.getFrame(g, "mouth", Consts.mouthNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.NECK:
			frame = frameCache.getFrame(g, "neck", Consts.neckNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.WING:
			frame = frameCache.getFrame(g, "wing", Consts.wingNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.LEFT_FOOT:
			frame = frameCache.getFrame(g, "leftFoot", Consts.leftFootNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.RIGHT_FOOT:
			frame = frameCache.getFrame(g, "rightFoot", Consts.rightFootNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.DANCE:
			frame = frameCache.getFrame(g, "dance", Consts.danceNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.BOMB:
			frame = frameCache.getFrame(g, "bomb", Consts.bombNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.CHOCOLATE:
			frame = frameCache.getFrame(g, "chocolate", Consts.chocolateNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.BALLOON:
			frame = frameCache.getFrame(g, "balloon", Consts.balloonNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.START_LISTEN:
			frame = frameCache.getFrame(g, "startListen", Consts.startListenNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.LISTENING:
			frame = frameCache.getFrame(g, "listening", Consts.listeningNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.END_LISTEN:
			frame = frameCache.getFrame(g, "endListen", Consts.endListenNum, animTime,
					Consts.FRAME_DURATION, currAnimId);
			break;
		case Consts.TALK1:
			frame = frameCache.getFrame(g, "talk1", Consts.talk1Num, animTime, 
					Consts.TALK_FRAME_DURATION, currAnimId);
			break;
		case Consts.TALK2:
			frame = frameCache.getFrame(g, "talk2", Consts.talk2Num, animTime, 
					Consts.TALK_FRAME_DURATION, currAnimId);
			break;
		case Consts.TALK3:
			frame = frameCache.getFrame(g, "talk3", Consts.talk3Num, animTime, 
					Consts.TALK_FRAME_DURATION, currAnimId);
			break;
		case Consts.TALK4:
			frame = frameCache.getFrame(g, "talk4", Consts.talk4Num, animTime, 
					Consts.TALK_FRAME_DURATION, currAnimId);
			break;
		case Consts.RANDOM:
			frame = frameCache.getFrame(g, "random", Consts.randomNum, animTime, 
					Consts.FRAME_DURATION, currAnimId);
			break;
		}
		return frame;
	}
	
	public static void setCurrAnimId(int animId) {
		// The clock and finished flag are reset even when the id is unchanged, so touching the
		// same region again restarts that animation from time 0.
		currAnimId = animId;
		animTime = 0;
		isCurrAnimFinished = false;
	}
	
	public static int getCurrAnimId() {
		return currAnimId;
	}
	
	private boolean isInNoTouchFrames() {
		// The belly animation blocks body touches only while its time is strictly between the two
		// bounds; before and after, touches get through.
		if(currAnimId == Consts.BELLY)
			return animTime>Consts.BELLY_START_NOTOUCH&&animTime<Consts.BELLY_END_NOTOUCH;
		// The head animation blocks body touches for its whole length.
		if(currAnimId == Consts.HEAD)
			return true;
		return false;
	}
	
	private void touchButton(Input.TouchEvent event) {
		// Set when any side button is hit, so the ad call below runs at most once per event.
		boolean isBoost = false;
		//跳舞的background
		if (event.x > Consts.animButtonX[0]
				&& event.x <= Consts.animButtonX[0] + Consts.animButtonW
				&& event.y > Consts.animButtonY[0]
				&& event.y <= Consts.animButtonY[0] + Consts.animButtonH) {
			isBoost = true;
			isPlayingSpecAnim = true;
			// Each button stores its own index plus 4, the index of its pressed image in
			// Assets.animButton.
			openSpecAnimId = 4;
			Assets.playMusic(Consts.DANCE);
			
			setCurrAnimId(Consts.DANCE);
			// Recording stays off until the animation finishes and updateRunning turns it back on.
			AudioThread.setRecordSwitch(false);
		}
		// 爆炸的background
		if (event.x > Consts.animButtonX[1]
				&& event.x <= Consts.animButtonX[1] + Consts.animButtonW
				&& event.y > Consts.animButtonY[1]
				&& event.y <= Consts.animButtonY[1] + Consts.animButtonH) {
			isBoost = true;
			isPlayingSpecAnim = true;
			openSpecAnimId = 5;
			Assets.playMusic(Consts.BOMB);
			setCurrAnimId(Consts.BOMB);
			AudioThread.setRecordSwitch(false);
		}
		// 巧克力的background
		if (event.x > Consts.animButtonX[2]
				&& event.x <= Consts.animButtonX[2] + Consts.animButtonW
				&& event.y > Consts.animButtonY[2]
				&& event.y <= Consts.animButtonY[2] + Consts.animButtonH) {
			isBoost = true;
			isPlayingSpecAnim = true;
			openSpecAnimId = 6;
			Assets.playMusic(Consts.CHOCOLATE);
			setCurrAnimId(Consts.CHOCOLATE);
			AudioThread.setRecordSwitch(false);
		}
		//气球的background
		if (event.x > Consts.animButtonX[3]
				&& event.x <= Consts.animButtonX[3] + Consts.animButtonW
				&& event.y > Consts.animButtonY[3]
				&& event.y <= Consts.animButtonY[3] + Consts.animButtonH) {
			isBoost = true;
			isPlayingSpecAnim = true;
			openSpecAnimId = 7;
			Assets.playMusic(Consts.BALLOON);
			setCurrAnimId(Consts.BALLOON);
			AudioThread.setRecordSwitch(false);
		}
		
		if(isBoost) {
			// Called with 10 as its argument.
			BananaCommonCenter.ShowChartBoostForInterval(10);
		}
		
		//不同场景下background的切换
		if (event.x > Consts.bScenceSwitchX
				&& event.x <= Consts.bScenceSwitchX + Consts.bScenceSwitchW
				&& event.y > Consts.bScenceSwitchY
				&& event.y <= Consts.bScenceSwitchY + Consts.bScenceSwitchH) {
			// Message 1 asks the UI thread to open the scene picker and 0 to close it; the flag
			// only flips once the handler runs, so two taps handled in the same update both send
			// the same message.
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
			// Later events in this batch are still handled by updateRunning; the help loop takes
			// over from the next update.
			state = GameState.Help;
		}

		
	}
	
	//对鹦鹉的touch 事件的监听
	private void touchActor(Input.TouchEvent event) {
		//鹦鹉肚子
		if (event.x > 152 && event.x <= 216 && event.y > 242
				&& event.y <= 294) {
			//肚子动画的id是1
			setCurrAnimId(Consts.BELLY);
			// These rectangles are fixed screen pixels, matching frames drawn at the origin, and
			// are not scaled to the screen size.
			Assets.playMusic(Consts.BELLY);
			//停止录音
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的头部
		if (event.x > 192 && event.x <= 237 && event.y > 82
				&& event.y <= 137) {
			Assets.playMusic(Consts.HEAD);
			setCurrAnimId(Consts.HEAD);
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的嘴
		if (event.x > 238 && event.x <= 276 && event.y > 116
				&& event.y <= 276) {
			Assets.playMusic(Consts.MOUTH);
			setCurrAnimId(Consts.MOUTH);
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的颈部
		if (event.x > 194 && event.x <= 214 && event.y > 144
				&& event.y <= 194) {
			Assets.playMusic(Consts.NECK);
			setCurrAnimId(Consts.NECK);
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的翅膀
		if (event.x > 132 && event.x <= 173 && event.y > 222
				&& event.y <= 248) {
			// The wing rectangle overlaps the belly one for x 153 to 173 and y 243 to 248; a tap
			// at (160, 245) runs both blocks, so both sounds are requested and WING, set last, is
			// the animation kept.
			Assets.playMusic(Consts.WING);
			setCurrAnimId(Consts.WING);
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的左脚
		if (event.x > 124 && event.x <= 160 && event.y > 388
				&& event.y <= 418) {
			Assets.playMusic(Consts.LEFT_FOOT);
			setCurrAnimId(Consts.LEFT_FOOT);
			AudioThread.setRecordSwitch(false);
		}
		//鹦鹉的右脚
		if (event.x > 165 && event.x <= 203 && event.y > 380
				&& event.y <= 405) {
			Assets.playMusic(Consts.RIGHT_FOOT);
			setCurrAnimId(Consts.RIGHT_FOOT);
			AudioThread.setRecordSwitch(false);
		}
	}
}
