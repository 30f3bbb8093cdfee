/*
 * Holds one named set of face codes and loads its list lazily on the first lookup. Only local,
 * non-server types fill the list through loadFaces. Server sets never mark themselves loaded, so
 * they report no faces and rebuild an empty list on each lookup.
 */
package app.face;

import com.app.client.tools.face.FaceType;

import java.util.ArrayList;

/// <summary>
/// 本地表情集
/// </summary>
public class FaceSet {
	public FaceType faceType = FaceType.NONE;

	public String code = "";

	public int index = 0;

	public ArrayList<String> faces = null;

	public boolean loaded = false;

	/**
	 * Default sets keep index 0 and only take a code, e.g. (DefaultFace, 0) gives "default0".
	 */
	public FaceSet(FaceType faceType, int index) {
		this.faceType = faceType;
		switch (faceType) {
			case DefaultFace: {
				code = FaceUtil.faceKey(faceType, index);
				break;
			}

			case ServerGifFace:
			case ServerFace: {
				this.index = index;
				code = FaceUtil.faceKey(faceType, index);
				break;
			}
		}
	}

	/**
	 * Works on its arguments rather than the fields; load passes its own type and a fresh list.
	 */
	public final boolean loadFaces(FaceType faceType, ArrayList<String> faces) {
		switch (faceType) {
			case DefaultFace:
				FaceLoader.loadDefaultFaces(faces);
				return true;

			case ServerGifFace:
			case ServerFace:
				return false;
		}

		return false;
	}

	public boolean containsFace(String face) {
		if (!loaded) {
			load();
		}

		return faces.contains(face);
	}

	public String getCode() {
		return code;
	}

	public boolean load() {
		if (loaded) return true;
		faces = new ArrayList<>(60);
		if (this.isLocal()) {
			loaded = loadFaces(faceType, faces);
		}

		return loaded;
	}

	public boolean isLocal() {
		return faceType != FaceType.ServerFace && faceType != FaceType.ServerGifFace;
	}
}
