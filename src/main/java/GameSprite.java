import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
* Спрайт игры: кадры изображения заданного размера.
*/
public class GameSprite extends Sprite
{
	/**
	 * Конструктор спрайта.
	 * @param image - изображение.
	 * @param frameWidth - ширина кадра.
	 * @param frameHeight - высота кадра.
	 */
	public GameSprite(Image image, int frameWidth, int frameHeight)
	{
		super(image, frameWidth, frameHeight);
	}
}
