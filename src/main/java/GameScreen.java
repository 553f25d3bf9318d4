import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

/**
* Основная игра.
*/
public final class GameScreen extends Canvas implements Runnable
{
	/** Очки игрока. */
	public int score = 0;

	/** Флаг работы игрового цикла. */
	public boolean running;

	/** Индикаор конца игры. */
	private boolean gameOver;

	/** Мидлет. */
	private Main midlet = null;

	/** Менеджер объектов. */
	private LayerManager layers = new LayerManager();

	/** Изображение игрока. */
	private Image playerImage = null;
	private Image botImage = null;
	private Image ammoImage = null;
	private Image ammoBlastImage = null;
	private Image respawnImage = null;
	private Image healthImage = null;

	/** Ширина экрана. */
	private int screenWidth;

	/** Высота экрана. */
	private int screenHeight;

	/** Спрайт игрока. */
	private GameSprite player = null;

	/** Спрайт бота. */
	private GameSprite bot = null;

	/** Спрайт пули игрока. */
	private GameSprite playerBullet = null;

	/** Спрайт пули бота. */
	private GameSprite botBullet = null;

	/** Спрайт отображения количества жизней игрока и бота. */
	private GameSprite[] iconSprite = null;

	/** Спрайт бонуса. */
	private GameSprite bonus = null;

	/** Количество жизней игрока и бота. */
	private int playerHealth = 0;
	private int botHealth = 0;

	/** Переменные лоя определения положения праявшей плашки конца игры. */
	private int titleTopY = 0;
	private int titleBottomY = 0;
	private int titleX = 0;

	/** Причина завершения игры. */
	private int endReason = 0;

	/** Информция о Fps. */
	private static long fps;
	private static long fpsLocal;
	private static long fpsStart;

	/** Задержка между кадрами. */
	private static int frameDelay;

	/** Состояние бота при таймере. */
	private int botState = 0;

	/** Координаты бота. */
	private int botX = 0;
	private int botY = 0;
	/** Флаги обработки стрельбы. */
	private int botFlagShot = 0;

	private int moveCount = 0;

	/** Бонус активен. */
	private boolean bonusActive;
	/** Действие бота. */
	private int action = 0;
	/** Координаты игрока. */
	private int playerX = 0;
	private int playerY = 0;
	/** Рандом. */
	private Random rnd = new Random(); 

	/** Код нажатой клавиши. */
	private int keyCode = 0;
	/** Игровое действие нажатой клавиши. */
	private int keyStatus = 0;

	/** Стартовые координаты игрока. */
	private int startX = 0;
	private int startY = 0;

	/** Направление движения игрока. */
	private int playerDirection = 0;
	/** Направление движения бота. */
	private int botDirection = 0;

	/** Координаты пули игрока. */
	private int playerShotX = 0;
	private int playerShotY = 0;
	/** Индикатор готовности игрока. */
	private int playerShotReady = 0;

	/** Яркость текста плашки конца игры. */
	private int overlayBrightness = 0;

	/** Направление пули игрока. */
	private int playerShotDirection;
	private int botShotDirection = 0;

	/** Координаты пули бота. */
	private int botShotX;
	private int botShotY;
	private Random botRandom = new Random();

	/** Индикатор готовности бота. */
	private int botShotReady = 0;
	private int lastPlayerX = 0;
	private int lastPlayerY = 0;
	private int lastBotX = 0;
	private int lastBotY = 0;
	private int bonusX = 0;
	private int bonusY = 0;
	private int currentBonusTime = 0;
	private int startBonusTimer = 0;
	private int currentBonusType;
	private int fpsColor;
	private int[] picPixels;
	private String fpsString;
	private long startTime;
	private long paintTime;
	private long secondsTime;

	/**
	 * Конструктор игры.
	 * @param midlet - мидлет.
	 */
	public GameScreen(Main midlet)
	{
		// Full-screen mode is set before the size is read, so screenWidth and screenHeight cover
		// the whole display.
		this.setFullScreenMode(true);
		// Сохранение ссылки на мидлет
		this.midlet = midlet;

		// Получение ширины и высоты экрана
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();

		// Загрузка ресурсов игры
		try
		{			
			// Any load failure is swallowed, and the remaining image fields stay null.
			this.playerImage = Image.createImage("/plr.png");
			this.botImage = Image.createImage("/bot.png");
			this.ammoImage = Image.createImage("/amm.png");
			this.ammoBlastImage = Image.createImage("/ammb.png");
			Image.createImage("/icon.png");
			this.respawnImage = Image.createImage("/resp.png");
			this.healthImage = Image.createImage("/hp.png");
			Image.createImage("/gun1.png");
			Image.createImage("/lpkey.png");
		}
		catch (Exception e)
		{
		}

		// Вызов инициализации игры
		this.setGame();
	}

	/**
	 * Инициализация игры.
	 */
	private void setGame()
	{
		// Инициализация спрайтов
		this.iconSprite = new GameSprite[3];		
		for (int iconCounter = 0; iconCounter < 3; iconCounter++)
		{
			this.iconSprite[iconCounter] = new GameSprite(this.respawnImage, 20, 20);
		}
		
		// Состояние бота при таймере
		this.botState = 1;
		
		// Координаты бота
		this.botX = iconSprite[1].getX();
		this.botY = iconSprite[1].getY();
		
		// Флаги стрельбы
		this.botFlagShot = 0;
		
		// количество ходов
		this.moveCount = 0;
		
		// Направление движения бота
		this.botDirection = 0;
		
		// Стартовые координаты игрока
		this.startX = this.screenWidth - 20 + iconSprite[0].getX() - 1;
		// A freshly created sprite sits at 0,0, so this is screenHeight - 21; on a 320-pixel
		// screen that is 299. startX works the same way: 240 gives 219.
		this.startY = this.screenHeight - 20 + iconSprite[0].getY() - 1;
		
		// Действие бота
		this.action = 0;
		
		// Координаты игрока
		this.playerX = this.startX;
		this.playerY = this.startY;
		
		// Предыдущие координаты бота
		this.lastBotX = 0;
		this.lastBotY = 0;
		
		// Направление движения игрока
		this.playerDirection = 0;
		
		// Координаты пули игрока
		this.playerShotX = -11;
		this.playerShotY = -11;
		
		// Индикатор готовности игрока
		this.playerShotReady = 1;
		
		// Направление пули игрока
		this.playerShotDirection = 0;
		
		// Индикатор готовности бота
		this.botShotReady = 1;
		
		// Координаты пули бота
		this.botShotX = -11;
		this.botShotY = -11;
		
		// Предыдущие координаты игрока
		this.lastPlayerX = 0;
		this.lastPlayerY = 0;
		
		// Количество жизней
		this.playerHealth = 99;
		this.botHealth = 99; 
		
		// Спрайт конца игры
		this.titleTopY = -160;
		this.titleBottomY = 320;
		this.titleX = -240;
		this.overlayBrightness = 0;
		
		// Состояние игры 
		this.gameOver = false;
		this.score = 0;
		this.currentBonusTime = 10;
		this.startBonusTimer = 1;
		this.bonusActive = false;

		// Координаты бонуса
		this.bonusX = -25;
		
		// Координаты бонуса
		this.bonusX = -25;
		this.currentBonusType = 0;

		//Поле для очистки игрового экрана
		picPixels = new int[screenWidth * screenHeight];
		for (int i=0;i<picPixels.length;i++)
		{
			// 0x40000000 is black with alpha 0x40. Because drawRGB is called with processAlpha
			// true, each frame blends a quarter-opaque black layer over the previous frame instead
			// of overwriting it.
			picPixels[i]=0x40000000;
		}
		
		// Координаты значка жизней игрока
		this.iconSprite[0].setPosition(startX , startY);

		// Координаты значка жизней бота
		this.iconSprite[1].setPosition(1, 1);		
		
		// Инициализация спрайтов
		this.player = new GameSprite(playerImage, 20, 20); 
		this.bot = new GameSprite(botImage, 20, 20);		
		this.playerBullet = new GameSprite(ammoImage, 10, 10);		
		this.botBullet = new GameSprite(ammoBlastImage, 10, 10);		
		this.bonus = new GameSprite(healthImage, 20, 20);		
		
		// Добавления спрайтов
		this.layers.append(this.bot);
		this.layers.append(this.player);
		this.layers.append(this.playerBullet);
		this.layers.append(this.botBullet);
		this.layers.append(this.iconSprite[0]);
		this.layers.append(this.iconSprite[1]);		
		
		// Вызов сборщика мусора
		System.gc();
	}

	/** Игровой цикл. */
	public void run()
	{
		while (this.running)
		{
			// Обновление экрана
			try
			{
				this.repaint();

				// Задержка между кадрами
				// paintTime is how long the last paint took, so the thread sleeps only for the rest
				// of the frame budget. For example, frameDelay 30 and a 12 ms paint give an 18 ms
				// sleep, and a paint longer than frameDelay gives no sleep. frameDelay starts at 0
				// and is set only by the FPS adjustment in paint.
				Thread.sleep(this.paintTime > frameDelay ? 0 : frameDelay - this.paintTime);
			}
			catch (Exception e)
			{
			}
		}
	}


	/**
	 * Обработчик событий нажатия на клавиатуру.
	 * @param key - код клавиатуры.
	 */
	protected void keyPressed(int key)
	{
		// Обработка событий клавиатуры
		this.keyCode = key;
		this.keyStatus = this.getGameAction(key);

		// These are raw key codes, not game actions, so they are tested against keyCode.
		if (this.keyCode == -6)
		{
			this.running = false;
			this.midlet.startApp();
			
			// Сохранение результата
			this.midlet.recordsStoreWrite();
		}
		if (this.keyCode == -7)
		{
			// Restart is accepted only after the game has ended. By then the old sprites have been
			// removed from layers, and setGame appends new ones.
			if (this.gameOver)
			{
				setGame();
				this.gameOver = false;

				// Сохранение результата
				this.midlet.recordsStoreWrite();
			}
		}
	}

	/**
	 * Обработчик событий нажатия на клавиатуру.
	 * @param keyCode - код клавиатуры.
	 */
	protected void keyRepeated(int keyCode)
	{
		// Обработка событий клавиатуры
		this.keyCode = keyCode;
		this.keyStatus = this.getGameAction(keyCode);
	}

	/**
	 * Обработчик событий отпускания нажатия на клавиатуру.
	 * @param key - код клавиатуры.
	 */
	protected void keyReleased(int key)
	{
		// Clearing both values on release means movement and firing happen only while a key is
		// held or repeating.
		this.keyCode = 0;
		this.keyStatus = 0;
		
	}

	/**
	 * Обработчик отображения эла.
	 *@param g - графика.
	 */
	public void paint(Graphics g)
	{
		this.startTime = System.currentTimeMillis();

		// Очищение экрана
		g.setColor(0);
		g.drawRGB(this.picPixels, 0, 0, 0, 0, this.screenWidth, this.screenHeight, true);
		
		// Шрифты
		Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Рекомендованная высота шрифта
		fnt.getHeight();
		g.setFont(fnt);
		
		// Рисование спрайтов
		this.layers.paint(g, 0, 0);
		
		// The positions are saved before any movement so that a bot-player collision below can
		// roll both back to this frame's start.
		this.lastPlayerX = this.playerX;
		this.lastPlayerY = this.playerY;
		this.lastBotX = this.botX;
		this.lastBotY = this.botY;

		// Бот
		if (this.botX == this.playerX)
		{
			this.botState = 2;
		} 
		if (this.botY == this.playerY)
		{
			this.botState = 3;
		}  
		if (this.botState == 2)
		{
			// The +2 on both sides cancels out; this just compares the Y coordinates.
			if (this.botY + 2 < this.playerY + 2)
			{
				this.action = 2;
			}
		} 

		if (this.botState == 2)
		{
			if (this.botY + 2 > this.playerY + 2)
			{
				this.action = 0;
			}
		} 
		if (this.botState == 3)
		{
			if (this.botX + 2 < this.playerX + 2)
			{
				this.action = 1;
			}
		} 

		if (this.botState == 3)
		{
			if (this.botX + 2 > this.playerX + 2)
			{
				this.action = 0;
			}
		} 

		if (this.botState == 2 || this.botState == 3)
		{
			// botFlagShot becomes non-zero only when the bot's bullet has left the screen, so the
			// bot fires only with no bullet in flight.
			if (this.botFlagShot != 0)
			{
				this.botFlagShot = 1;
				this.action = 5;
			}
		} 
		if (this.botState == 1)
		{
			this.moveCount++;
			if (moveCount >= 20)
			{
				// Получаем рандомное число
				this.action = 1 + (botRandom.nextInt() >>> 1) % 12;
			}
		} 
		if (this.action == 1)
		{
			this.botDirection = 1;
		} 
		if (this.action == 2)
		{
			this.botDirection = 2;
		} 
		if (this.action == 3)
		{
			this.botDirection = 3;
		} 
		if (this.action == 4)
		{
			this.botDirection = 0;
		} 
		if (this.action == 5 || this.action == 6)
		{
			if (this.botShotReady == 1)
			{
				if (this.botFlagShot == 1)
				{
					if (this.botDirection == 0)
					{
						// Рассчитываем стартовые координаты выстрела бота по оси X
						this.botShotX = (this.botX + 6);
						
						// Рассчитываем стартовые координаты выстрела бота по оси Y
						this.botShotY = (this.botY - 11);
						this.botFlagShot = 0;
						// Прописываем параметры летящей пули
						this.botShotDirection = 0;
						this.botBullet.setVisible(true);
					} 
				} 
			} 

			if (this.botShotReady == 1)
			{
				if (this.botFlagShot == 1)
				{
					if (this.botDirection == 1)
					{
						this.botShotX = (this.botX + 24);
						this.botShotY = (this.botY + 6);
						this.botFlagShot = 0;
						this.botShotDirection = 1;
						this.botBullet.setVisible(true);
					} 
				} 
			} 
			if (this.botShotReady == 1)
			{
				if (this.botFlagShot == 1)
				{
					if (this.botDirection == 2)
					{
						this.botShotX = (this.botX + 6);
						this.botShotY = (this.botY + 24);
						this.botFlagShot = 0;
						this.botShotDirection = 2;
						this.botBullet.setVisible(true);
					} 
				} 
			} 
			if (this.botShotReady == 1)
			{
				if (this.botFlagShot == 1)
				{
					if (this.botDirection == 3)
					{
						this.botShotX = (this.botX - 11);
						this.botShotY = (this.botY + 6);
						this.botFlagShot = 0;
						this.botShotDirection = 3;
						this.botBullet.setVisible(true);
					} 
				} 
			} 
		} 
		
		
		// Движение пули бота
		if (this.botShotDirection == 0)
		{
			this.botShotY -= 7;
		} 
		if (this.botShotDirection == 1)
		{
			this.botShotX += 7;
		} 
		if (this.botShotDirection == 2)
		{
			this.botShotY += 7;
		} 
		if (this.botShotDirection == 3)
		{
			this.botShotX -= 7;
		} 

		// Ограничиваем перемещение пули если она выходит за границы экрана
		if (this.botShotX < -11)
		{
			this.botShotDirection = -2;
			this.botFlagShot = 1;
		} 
		if (this.botShotX > this.screenWidth)
		{
			this.botShotDirection = -2;
			this.botFlagShot = 1;
		} 

		if (this.botShotY < -11)
		{
			this.botShotDirection = -2;
			this.botFlagShot = 1;
		} 
		if (this.botShotY > this.screenHeight)
		{
			this.botShotDirection = -2;
			this.botFlagShot = 1;
		} 
		
		
		// Перемещение бота
		if (this.botDirection == 0)
		{
			// Двигаем бота с заданными координатами
			this.botY -= 5;
		} 
		if (this.botDirection == 1)
		{
			this.botX += 5;
		} 
		if (this.botDirection == 2)
		{
			this.botY += 5;
		} 
		if (this.botDirection == 3)
		{
			this.botX -= 5;
		} 
		// Ограничение перемещение бота пределами экрана
		if (this.botX <= -2)
		{
			this.botX = -2;
			this.botState = 1;
			// The result is 1..4, so a bot stopped at an edge picks a new move or turns straight
			// away.
			this.action = 1 + (this.botRandom.nextInt() >>> 1) % 4;
			this.moveCount = 0;
		} 

		if (this.botY <= -2)
		{
			this.botY = -2;
			this.botState = 1;
			this.action = 1 + (this.botRandom.nextInt() >>> 1) % 4;
			this.moveCount = 0;
		} 

		// These bounds are fixed numbers and do not follow screenWidth or screenHeight.
		if (this.botX >= 219)
		{
			this.botX = 219;
			this.botState = 1;
			this.action = 1 + (this.botRandom.nextInt() >>> 1) % 4;
			this.moveCount = 0;
		} 

		if (this.botY >= 299)
		{
			this.botY = 299;
			this.botState = 1;
			this.action = 1 + (this.botRandom.nextInt() >>> 1) % 4;
			this.botDirection = 0;
		} 
		this.bot.setPosition(this.botX, this.botY);
		this.botBullet.setPosition(this.botShotX, this.botShotY);

		
		// Игрок
		if (this.keyStatus == UP)
		{
			// Двигаем игрока
			this.playerY -= 5;
			this.playerDirection = 0;

			// Ограничение пределами экрана
			if (this.playerY <= 2)
			{
				this.playerY = 2;
			} 
		} 

		if (this.keyStatus == DOWN)
		{
			this.playerY += 5;
			this.playerDirection = 1;
			if (this.playerY >= this.screenHeight - 20 - 2)
			{
				this.playerY = this.screenHeight - 20 - 2;
			} 
		} 

		if (this.keyStatus == LEFT)
		{
			this.playerX -= 5;
			this.playerDirection = 2;
			if (this.playerX <= 2)
			{
				this.playerX = 2;
			} 
		} 

		if (this.keyStatus == RIGHT)
		{
			this.playerX += 5;
			this.playerDirection = 3;
			if (this.playerX >= this.screenWidth - 20 - 2)
			{
				this.playerX = this.screenWidth - 20 - 2;
			} 
		} 

		// Стрельба игрока
		if (this.playerShotReady == 1)
		{
			if (this.keyStatus == FIRE)
			{
				if (this.playerDirection == 0)
				{
					this.playerShotReady = 0;
					this.playerShotDirection = 0;
					this.playerShotX = this.playerX + 6;
					this.playerShotY = this.playerY - 11;
					this.playerBullet.setVisible(true);
				} 
			} 
		} 

		if (this.playerShotReady == 1)
		{
			if (this.keyStatus == FIRE)
			{
				if (this.playerDirection == 1)
				{
					this.playerShotReady = 0;
					this.playerShotDirection = 1;
					this.playerShotX = this.playerX + 6;
					this.playerShotY = this.playerY + 24;
					this.playerBullet.setVisible(true);
				} 
			} 
		} 

		if (this.playerShotReady == 1)
		{
			if (this.keyStatus == FIRE)
			{
				if (this.playerDirection == 3)
				{
					this.playerShotReady = 0;
					this.playerShotDirection = 2;
					this.playerShotX = this.playerX + 24;
					this.playerShotY = this.playerY + 6;
					this.playerBullet.setVisible(true);
				} 
			} 
		} 
		if (this.playerShotReady == 1)
		{
			if (this.keyStatus == FIRE)
			{
				if (this.playerDirection == 2)
				{
					this.playerShotReady = 0;
					this.playerShotDirection = 3;
					this.playerShotX = this.playerX - 11;
					this.playerShotY = this.playerY + 6;
					this.playerBullet.setVisible(true);
				} 
			} 
		} 
		// Движение пули игрока
		if (this.playerShotDirection == 0)
		{
			this.playerShotY -= 7;
		} 

		if (this.playerShotDirection == 1)
		{
			this.playerShotY += 7;
		} 

		if (this.playerShotDirection == 2)
		{
			this.playerShotX += 7;
		} 

		if (this.playerShotDirection == 3)
		{
			this.playerShotX -= 7;
		} 
		// Ограничение движения пули игрока
		if (this.playerShotX < -11)
		{
			this.playerShotDirection = -2;
			this.playerShotReady = 1;
		} 
		if (this.playerShotX > this.screenWidth)
		{
			this.playerShotDirection = -2;
			this.playerShotReady = 1;
		} 

		if (this.playerShotY < -11)
		{
			this.playerShotDirection = -2;
			this.playerShotReady = 1;
		} 
		if (this.playerShotY > this.screenHeight)
		{
			this.playerShotDirection = -2;
			this.playerShotReady = 1;
		} 
		this.playerBullet.setPosition(this.playerShotX, this.playerShotY);

		
		// Вычисление пересечения
		if (this.botBullet.collidesWith(this.player, true))
		{
			// A hit costs the player 8 and gives the bot 3. Both values are capped at 99 later in
			// the frame.
			this.playerHealth -= 8;
			this.botHealth += 3;
			this.botBullet.setVisible(false);
			this.botShotDirection = -2;
			this.botFlagShot = 1;
			// The game ends only below zero, so a health of exactly 0 still plays on.
			if (this.playerHealth < 0)
			{
				this.gameOver = true;
				this.playerHealth = 0;
				this.endReason = 1;
				
				// Удаление спрайтов
				this.layers.remove(this.player);
				this.layers.remove(this.bot);
				this.layers.remove(this.playerBullet);
				this.layers.remove(this.botBullet);
				this.layers.remove(this.iconSprite[0]);
				this.layers.remove(this.iconSprite[1]);
			} 
		} 

		if (this.playerBullet.collidesWith(this.bot, true))
		{
			// Рандомное число
			this.score += Math.min(Math.max(this.score + this.rnd.nextInt() % 10, 1), 10);
			this.botHealth -= 3;
			this.playerBullet.setVisible(false);
			this.playerShotDirection = -2;
			this.playerShotReady = 1;
			if (this.botHealth < 0)
			{
				this.gameOver = true;
				this.botHealth = 0;
				this.endReason = 2;
				
				// Удаление спрайтов
				this.layers.remove(this.player);
				this.layers.remove(this.bot);
				this.layers.remove(this.playerBullet);
				this.layers.remove(this.botBullet);
				this.layers.remove(this.iconSprite[0]);
				this.layers.remove(this.iconSprite[1]);
			} 
		} 
		
		// Вычисление пересечения бонуса
		if (this.bonusActive)
		{
			if (this.player.collidesWith(this.bonus, true))
			{
				this.playerHealth += 5;
				this.layers.remove(this.bonus);
				this.bonusActive = false;
			} 
			if (this.bot.collidesWith(this.bonus, true))
			{
				this.botHealth += 5;
				this.layers.remove(this.bonus);
				this.bonusActive = false;
			} 
		} 

		// After a collision the bot returns to its saved position. moveCount 25 with state 1 makes
		// it roll a random action on the next frame.
		if (this.bot.collidesWith(this.player, true))
		{
			// Возвращаем прежние координаты бота
			this.botX = this.lastBotX;
			this.botY = this.lastBotY;
			this.bot.setPosition(this.botX, this.botY);
			this.moveCount = 25;
			this.botState = 1;
		} 

		if (this.player.collidesWith(this.bot, true))
		{
			// Возвращаем прежние координаты игрока
			this.playerX = this.lastPlayerX;
			this.playerY = this.lastPlayerY;
			this.player.setPosition(this.playerX, this.playerY);
		} 
		
		//Обработка таймера
		//начало фонового игрового процесса
		if (this.startBonusTimer == 1)
		{
			// secondsTime of 0 marks a new one-second window. The bonus is rolled every 10 ticks
			// of that timer.
			if (this.secondsTime == 0)
			{
				// Текущее время
				this.secondsTime = System.currentTimeMillis();
			} 
			// Прошла секунда — уменьшаем таймер бонуса
			if (System.currentTimeMillis() - this.secondsTime >= 1000)
			{
				this.secondsTime = 0;
				this.currentBonusTime--;
			} 
		} 
		if (this.currentBonusTime <= 0)
		{
			this.currentBonusTime = 10;
			if (this.currentBonusType >= 5)
			{
				this.currentBonusType = 1;
			} 
			else
			{
				// The unsigned shift keeps the roll in 0..4. Only type 1 spawns a bonus, type 0
				// hides it off screen, and 2..4 do nothing until the next roll.
				this.currentBonusType = (this.rnd.nextInt() >>> 1) % 5;
			} 
			// Выбор случайного бонуса
			switch (this.currentBonusType)
			{
				case 0:
					this.bonusX = -25;
					this.bonusY = -25;
					break;

				default:
					
					break;
				case 1:
					this.layers.append(this.bonus);
					this.bonusActive = true;
					// Координаты бонуса
					this.bonusX = Math.abs(this.rnd.nextInt() % (screenWidth - this.healthImage.getWidth()));
					this.bonusY = Math.abs(this.rnd.nextInt() % (screenHeight - this.healthImage.getHeight()));					
					this.currentBonusType = 0;
					break;
			} 

		} 
		//конец фонового игрового процесса

		// Подстройка задержки между кадрами по текущему FPS
		this.fpsColor = 0x00FF00;
		this.fpsString = "+/-";
		// FPS above 30 lengthens the delay by 1 ms per frame up to 50. The low-FPS branches
		// cascade, so at under 10 FPS all three apply in one frame and the last colour and text
		// win.
		if (fps > 30)
		{
			this.fpsString = "-";
			if (++frameDelay > 50)
			{
				frameDelay = 50;
			}
		}
		if (fps < 23)
		{
			this.fpsColor = 0xFFFF00;
			this.fpsString = "+";
			if (--frameDelay < 20)
			{
				frameDelay = 20;
			}
		}
		if (fps < 15)
		{
			this.fpsColor = 0xFF8000;
			this.fpsString = "Высокая нагрузка";
			if (--frameDelay < 15)
			{
				frameDelay = 15;
			}
		}
		if (fps < 10)
		{
			this.fpsColor = 0xFF0000;
			this.fpsString = "Перегрузка";
			if (--frameDelay < 5)
			{
				frameDelay = 5;
			}
		}

		// Перемещение игрока
		this.player.setPosition(this.playerX, this.playerY);
		this.bonus.setPosition(this.bonusX, this.bonusY);
		// This cap runs after bonus pickups and hits, so health never shows above 99.
		if (this.playerHealth > 99)
		{
			this.playerHealth = 99;
		} 
		if (this.botHealth > 99)
		{
			this.botHealth = 99;
		} 
		g.setColor(0xff, 0, 0);
		g.drawRoundRect(0, 0, this.screenWidth-1, this.screenHeight-1, 0, 0);	//чтоб видеть границы		
		g.setColor(0xff, 0xff, 0xff);
		g.drawString("Очки " + this.score, screenWidth - 10, 11, Graphics.RIGHT | Graphics.TOP);
		g.drawString("" + this.playerHealth, this.iconSprite[0].getX() + 3, this.iconSprite[0].getY() + 3, 0);
		g.drawString("" + this.botHealth, this.iconSprite[1].getX() + 3, this.iconSprite[1].getY() + 3, 0);
		//пауза
		g.drawString("Пауза", 0, screenHeight - 1*16-1, Graphics.LEFT | Graphics.TOP);

		g.setColor(this.fpsColor);

		// Рассчет количества кадров
		this.fpsLocal++;
		// fps is the count of frames painted in the last full wall-clock second.
		if (this.fpsStart == 0)
		{
			// Стартовое время
			this.fpsStart = System.currentTimeMillis();
		} 
		if (System.currentTimeMillis() - this.fpsStart >= 1000)
		{
			this.fps = this.fpsLocal;
			this.fpsLocal = 0;
			// Текущее время
			this.fpsStart = System.currentTimeMillis();
		} 

		// Отрисовка фпс
		g.drawString("FPS " + Long.toString(this.fps) + " " + this.fpsString, screenWidth - 10, 0, Graphics.RIGHT | Graphics.TOP);

		// Плашка окончания игры
		// Движение плашек
		if (this.gameOver)
		{
			// Each band slides 5 pixels per frame, which is 32 frames to reach 0 or 160. The red
			// strip moves 15 per frame, which is 16 frames from -240.
			this.titleTopY += 5;
			if (this.titleTopY > 0)
			{
				this.titleTopY = 0;
			} 
			this.titleBottomY -= 5;
			if (this.titleBottomY < 160)
			{
				this.titleBottomY = 160;
			} 
			this.titleX += 15;
			if (this.titleX > 0)
			{
				this.titleX = 0;
			} 
			// The text brightness rises 5 per frame and reaches full white after 51 frames.
			this.overlayBrightness += 5;
			if (this.overlayBrightness > 255)
			{
				this.overlayBrightness = 255;
			} 
			//Если игрок проиграл
			if (this.endReason == 1)
			{
				// Фон
				g.setColor(0);
				g.fillRect(0, this.titleTopY, this.screenWidth, 160);
				g.fillRect(0, this.titleBottomY, this.screenWidth, 160);

				g.setColor(0xff, 0, 0);
				g.fillRect(this.titleX, this.screenWidth / 2, this.screenWidth, 50);
				g.setColor(0xff, 0xff, 0xff);
				g.drawRoundRect(this.titleX, this.screenWidth / 2, this.screenWidth - 1, 50, 0, 0);
				
				// Шрифты
				Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
				// Рекомендуемая высота шрифта
				largeFont.getHeight();
								
				// Текст плашки поражение 
				g.setColor(this.overlayBrightness, this.overlayBrightness, this.overlayBrightness);
				g.drawString("Ты проиграл", (screenWidth / 2) - 50, 125, 0);
				
				g.drawString("Очки : " + Integer.toString(this.score), (screenWidth / 2) - 50, 150, 0);				
				//Нижние меню
				g.drawString("Меню", 0, screenHeight - 17, Graphics.LEFT | Graphics.TOP);
				
				g.drawString("Рестарт", screenWidth - 3, screenHeight - 17, Graphics.RIGHT | Graphics.TOP);
			}

			//Если игрок победил
			if (this.endReason == 2)
			{
				// Фон
				g.setColor(0);
				g.fillRect(0, this.titleTopY, this.screenWidth, 160);
				g.fillRect(0, this.titleBottomY, this.screenWidth, 160);

				g.setColor(0xff, 0, 0);
				g.fillRect(this.titleX, this.screenWidth / 2, this.screenWidth, 50);
				g.setColor(0xff, 0xff, 0xff);
				g.drawRoundRect(this.titleX, this.screenWidth / 2, this.screenWidth - 1, 50, 0, 0);
				
				// Шрифты
				Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
				// Рекомендованная высота шрифта
				largeFont.getHeight();
								
				// Текст плашки победы
				g.setColor(this.overlayBrightness, this.overlayBrightness, this.overlayBrightness);
				g.drawString("Ты победил!!!", (screenWidth / 2) - 50, 125, 0);				
				
				g.drawString("Твои очки : " + Integer.toString(this.score), (screenWidth / 2) - 50, 150, 0);
								
				g.drawString("Меню", 0, screenHeight - 17, Graphics.LEFT | Graphics.TOP);
				
				g.drawString("Рестарт", screenWidth - 3, screenHeight - 17, Graphics.RIGHT | Graphics.TOP);
			}
		} 
		// Время отрисовки кадра для расчета задержки
		this.paintTime = System.currentTimeMillis() - this.startTime;
		
	}

	/**
	 * Обработчик эвентов нажатий.
	 * @param x - х-координата нажатия.
	 * @param y - у-координата нажатия.
	 */
	protected void pointerPressed(int x, int y)
	{
	}
}
