/*
 * Loads scene object records into three parallel static arrays indexed in file order; load() must
 * run before the public arrays are read.
 */
package game.soullight;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Scene object data
 * 
 */
public final class SceneData {

	/**
	 * Object type
	 */
	public static byte[] sceneStageIds;

	/**
	 * Object position (x, y)
	 */
	public static short[] sceneXs, sceneYs;

	/**
	 * Scene object count
	 */
	private static short sceneCount;

	/**
	 * Loads scene object data
	 */
	public static final void load() {
		DataInputStream in = new DataInputStream("/res/access/scene.dat"
				.getClass().getResourceAsStream("/res/access/scene.dat"));
		try {
			sceneCount = in.readShort();
			sceneStageIds = new byte[sceneCount];
			sceneXs = new short[sceneCount];
			sceneYs = new short[sceneCount];
			// Each record is one byte and two shorts, 5 bytes in all, so two objects need 2 + 2 ×
			// 5 = 12 bytes including the count.
			for (int i = 0; i < sceneCount; i++) {
				sceneStageIds[i] = in.readByte();
				sceneXs[i] = in.readShort();
				sceneYs[i] = in.readShort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

}
