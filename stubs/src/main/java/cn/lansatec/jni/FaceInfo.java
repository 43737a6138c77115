package cn.lansatec.jni;

/**
 * Stand-in for the native face engine's face record (the vendor's library can't be had here):
 * the fields that the engine fills for one face.
 */
public class FaceInfo {
	public int x;
	public int y;
	public int width;
	public int height;
	public int errcode;
	public int attack;
	public int headYaw;
	public int headPitch;
	public int eyeAct;
	public int mouthAct;
	public float keyptScore;
	public float pitch;
	public float yaw;
	public float mouthness;
	public float eyeLeft;
	public float eyeRight;
}
