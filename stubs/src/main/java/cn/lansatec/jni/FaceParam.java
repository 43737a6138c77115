package cn.lansatec.jni;

/**
 * Stand-in for the native face engine's detector parameters (the vendor's library can't be had
 * here): the fields that LansatecSDK reads and sets.
 */
public class FaceParam {
	public int nCpuCores;
	public int perfmonLevel;
	public float minTrackedKeyptScore;
}
