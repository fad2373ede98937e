/*
 * A full-screen MIDP GameCanvas that forwards every key, pointer, show/hide and paint event to one
 * Config instance. Raw key codes are first translated into the engine's own single-bit codes,
 * while pointer coordinates and lifecycle calls pass through unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// 游戏画布（交互事件转发）
public final class GameCanvasView
extends GameCanvas {
    private Config engine; // 主回调

    public GameCanvasView(Config config) {
        super(false); // 不抑制按键事件
        setFullScreenMode(true); // 启用全屏模式
        engine = config;
    }

    /**
     * Press and release both go through mapKeyCode, so onKeyDown and onKeyUp receive matching
     * codes for one physical key.
     */
    protected final void keyPressed(int keyCode) {
        engine.onKeyDown(mapKeyCode(keyCode));
    }

    protected final void keyReleased(int keyCode) {
        engine.onKeyUp(mapKeyCode(keyCode));
    }

    protected final void pointerPressed(int x, int y) {
        engine.onPointerPressed(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        engine.onPointerReleased(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        engine.onPointerDragged(x, y);
    }

    protected final void showNotify() {
        engine.onShowNotify();
    }

    protected final void hideNotify() {
        engine.onHideNotify();
    }


    // 绘制（核心）
    public final void paint(Graphics g) {
        engine.render(g);
    }

    // 键触重映射
    private int mapKeyCode(int keyCode) {
        // Soft keys are tested first, through Config, so they yield 32 or 64 before the numeric
        // switch. Each digit key and one letter alias share a single power-of-two code: '1' or 'r'
        // gives 1024 (1<<10), up to '9' or 'n' at 262144 (1<<18). The letters r t y, f g h and v b
        // n sit in the same 3x3 layout as keys 1 to 9. '0'/'m', '#'/'j' and '*'/'u' continue with
        // 1<<19, 1<<20 and 1<<21.
        if (engine.isSoftKeyLeft(keyCode)) {
            return 32;
        }
        if (engine.isSoftKeyRight(keyCode)) {
            return 64;
        }
        switch (keyCode) {
            case 35: // '#'
            case 106: // 'j'
                return 1048576;
            case 42: // '*'
            case 117: // 'u'
                return 2097152;
            case 48: // '0'
            case 109: // 'm'
                return 524288;
            case 49: // '1'
            case 114: // 'r'
                return 1024;
            case 50: // '2'
            case 116: // 't'
                return 2048;
            case 51: // '3'
            case 121: // 'y'
                return 4096;
            case 52: // '4'
            case 102: // 'f'
                return 8192;
            case 53: // '5'
            case 103: // 'g'
                return 16384;
            case 54: // '6'
            case 104: // 'h'
                return 32768;
            case 55: // '7'
            case 118: // 'v'
                return 65536;
            case 56: // '8'
            case 98: // 'b'
                return 131072;
            case 57: // '9'
            case 110: // 'n'
                return 262144;
            default:
                // Any other key falls back to its Canvas game action, giving 1 for up, 2 for down,
                // 4 for left, 8 for right and 16 for fire; anything unrecognised returns 0.
                switch (getGameAction(keyCode)) {
                    case UP:
                        return 1;
                    case LEFT:
                        return 4;
                    case RIGHT:
                        return 8;
                    case DOWN:
                        return 2;
                    case FIRE:
                        return 16;
                    default:
                        return 0;
                }
        }
    }
}
