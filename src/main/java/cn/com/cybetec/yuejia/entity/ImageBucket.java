/*
 * Groups a bucket name with its ImageItem list and a count starting at zero.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.List;

public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
