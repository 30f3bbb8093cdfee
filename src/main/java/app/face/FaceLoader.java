package app.face;

import app.state.AppState;

import com.dorrinia.platform.tools.AppLogs;

import java.util.ArrayList;

/**
 * The default face set: the base names of the pictures in assets/emoji (FaceUtil.getFaceUrl).
 */
public class FaceLoader {
	public static void loadDefaultFaces(ArrayList<String> faces) {
		try {
			String[] files = AppState.getApplication().getAssets().list("emoji");
			if (files == null) return;
			for (String file : files) {
				if (file.endsWith(".png")) {
					faces.add(file.substring(0, file.length() - 4));
				}
			}
		} catch (Exception ex) {
			AppLogs.c(ex);
		}
	}
}
