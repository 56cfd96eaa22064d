package com.dallavan.hospital.nhfe.model.record;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 相片对象
 * 
 */
public class ImageModel implements Serializable {

	/**
	 * Holds a photo in memory as a bitmap, together with its local, upload and web locations. The
	 * bitmap is not serialized; a copy passed between screens has it null.
	 */
	public transient Bitmap bitmap;
	public String storePath;
	public String uploadPath;
	public int type;
	public String httpUrl;
}
