package com.obretro.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;
import org.apache.sanselan.formats.tiff.constants.TiffFieldTypeConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/**
 * 与图片相关的一些的工具方法
 */
public class BoboImageUtility {

	/**
	 * Request codes for startActivityForResult. TAKE_PICTURE, PICKED_PICTURE and
	 * PICKED_PICTURE_CROP are the ones this class sends itself.
	 */
	public static final int TAKE_PICTURE = 1;
	public static final int PICKED_PICTURE = 3021;
	
	public static final int PICKED_PICTURE_CROP = 3038;

	public static final int CLOSE_PHOTOPREVIEW = 2;
	public static final int ROTE_IMAGE = 3023;
	public static final int START_COMBINEIMAGE = 3024;

	
	
	// 获取第从相册里面选择的图片路径
	public static String getSelectImageFromGallery(Activity curActivity, Intent data) {
		String strImagePath = null;
		// A null result intent gives a null path.
		if (data != null) {
			Uri thisUri = data.getData();
			// Tries the non-standard Uri resolution first. Only when that gives null or an empty
			// string is the activity used to resolve the Uri through getAbsoluteImagePath.
			strImagePath = BoboUtility.getAbsolutePathFromNoStandardUri(thisUri);
			if (strImagePath != null && strImagePath.length() > 0) { // 查询选择图片
			} else {
				strImagePath = BoboUtility.getAbsoluteImagePath(curActivity, thisUri);
			}
		}
		return strImagePath;
	}

	/**
	 * 将图片根据大小压缩,处理失败将返回null
	 * 
	 * @param imgbytes
	 *            图片的原始数据
	 * @return
	 */
	public static Bitmap ImageScale(byte[] imgbytes) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This bounds-only pass fills outWidth and outHeight without allocating pixels.
			// doScale needs those sizes to choose both the sample size and the target size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(imgbytes, 0, imgbytes.length, options);
			// The decoder leaves the sizes at -1 when it cannot parse the bytes. In that case the
			// method returns null without attempting a full decode.
			if (options.outHeight == -1 || options.outWidth == -1) {
				// 无法读取图片尺寸
			} else {

				bmp = doScale(imgbytes, null, options);

			}
		} catch (Exception e) {
			e.printStackTrace();
			bmp = null;
		}
		return bmp;
	}

	/**
	 * 将图片根据大小压缩,处理失败将返回null
	 * 
	 * @param inputPath
	 *            图片文件的路径
	 * @return
	 */
	public static Bitmap ImageScale(String inputPath) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(inputPath, options);
			// Same -1 check as the byte version. A missing or undecodable file yields null.
			if (options.outHeight == -1 || options.outWidth == -1) {
				// 无法读取图片尺寸
			} else {
				bmp = doScale(null, inputPath, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bmp = null;
		}
		return bmp;
	}

	public static Bitmap ScaleImageForUpload(Bitmap bmp, boolean bRecycle) {
		int srcWidth = bmp.getWidth();
		int srcHeight = bmp.getHeight();

		int destWidth = srcWidth, destHeight = srcHeight;
		// This is the same area-preserving math as doScale. A 4000×3000 bitmap becomes 739×554,
		// while anything at or under 409600 pixels keeps its size.
		int ImageArea = 640 * 640;
		if (srcWidth * srcHeight > ImageArea) {
			float newRatio = ImageArea / ((float) srcWidth / srcHeight);
			destHeight = (int) Math.sqrt(newRatio);
			destWidth = (int) (ImageArea / destHeight);
		}

		Bitmap newBmp = ScaleImage(bmp, destWidth, destHeight);
		if(bRecycle){
			// createBitmap can return the source itself when no scaling happens. The identity
			// check prevents recycling the bitmap that is being returned.
			if (bmp != null && bmp != newBmp && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}		
		return newBmp;
	}

	static Bitmap doScale(byte[] inputBytes, String inputPath, BitmapFactory.Options options) {
		Bitmap bmp;
		Log.e("acmeimg", "width:" + options.outWidth + ",height:" + options.outHeight);

		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		int destWidth = srcWidth;
		int destHeight = srcHeight;

		// 缩放的目标尺寸，常量
		int ImageArea = 640 * 640;

		// Keeps the aspect ratio while capping the area. For 4000×3000, srcWidth/srcHeight is
		// 1.333, newRatio is 409600/1.333 = 307200, destHeight is sqrt of that, truncated to 554,
		// and destWidth is 409600/554 = 739.
		if (srcWidth * srcHeight > ImageArea) {
			float newRatio = ImageArea / ((float) srcWidth / srcHeight);
			destHeight = (int) Math.sqrt(newRatio);
			destWidth = (int) (ImageArea / destHeight);
		}

		options.inJustDecodeBounds = false;
		// For 4000×3000 to 739×554 the ratios are 1.333 and 1.334, so the height branch gives
		// 3000/554 = 5. The decoder is only a coarse first step; ScaleImage then produces the
		// exact size.
		options.inSampleSize = calculateSampleSize(srcWidth, srcHeight, destWidth, destHeight);

		// A source smaller than the target makes the integer division 0, so the sample size is
		// clamped to 1.
		if (options.inSampleSize <= 0) {
			options.inSampleSize = 1;
		}

		if (inputBytes != null)
			bmp = tryDecode(inputBytes, options);
		else {
			bmp = tryDecode(inputPath, options);
		}
		Bitmap newBmp = null;
		if (bmp != null) {
			newBmp = ScaleImage(bmp, destWidth, destHeight);
			// The intermediate decoded bitmap is freed only when ScaleImage produced a different
			// object.
			if (newBmp != bmp) {
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
		return newBmp;
	}

	public static Bitmap tryDecode(byte[] inputBytes, BitmapFactory.Options opts) {
		Bitmap streamBitmap = null;
		try {

			// On OutOfMemoryError the recursive retry raises the caller's inSampleSize each time,
			// and that change stays in opts. Retries continue until a decode succeeds or a
			// different error occurs. Any other exception returns null.
			streamBitmap = BitmapFactory.decodeByteArray(inputBytes, 0, inputBytes.length, opts);
		} catch (java.lang.OutOfMemoryError e) {
			System.gc();
			// 内存不足时加大采样率重试
			opts.inSampleSize++;
			streamBitmap = tryDecode(inputBytes, opts);
		} catch (Exception e) {
		}
		return streamBitmap;
	}

	public static Bitmap tryDecode(String inputPath, BitmapFactory.Options opts) {
		Bitmap streamBitmap = null;
		FileInputStream fis = null;
		try {
			// Every recursive retry opens its own stream, and each level's finally block closes
			// the stream it opened. A missing file returns null.
			fis = new FileInputStream(inputPath);
			streamBitmap = BitmapFactory.decodeStream(fis, null, opts);
		} catch (java.lang.OutOfMemoryError e) {
			System.gc();
			// 内存不足时加大采样率重试
			opts.inSampleSize++;
			streamBitmap = tryDecode(inputPath, opts);
		} catch (FileNotFoundException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		}
		return streamBitmap;
	}

	/**
	 * Divides along the side that limits the fit: when the source is relatively wider than the
	 * target, width decides, otherwise height does. The integer result can be 0, and a zero
	 * dstWidth or dstHeight throws ArithmeticException.
	 */
	public static int calculateSampleSize(int width, int height, int dstWidth, int dstHeight) {
		float odds = (float) width / height;
		float ratio = (float) dstWidth / dstHeight;
		return odds > ratio ? width / dstWidth : height / dstHeight;
	}

	public static void doPickPhotoFromGallery(Activity curActivity) {
		try {
			final Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");

			// The chosen image comes back under PICKED_PICTURE, and getSelectImageFromGallery
			// turns its Uri into a path.
			curActivity.startActivityForResult(Intent.createChooser(intent, "\u9009\u62e9\u56fe\u7247"), PICKED_PICTURE);
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(curActivity, "\u4e0d\u80fd\u6253\u5f00\u76f8\u518c\u7a0b\u5e8f\uff01", Toast.LENGTH_SHORT).show();

		}

	}
	// 调用系统照相机
	public static void doTakePicture(Activity curActivity, String dstUrl) {
		// The app directory under the SD root is created independently of dstUrl. The camera
		// writes its full-size photo to dstUrl and replies with TAKE_PICTURE.
		String dstPath = BoboUtility.getSDRootPath() + "/com.obretro";


		File desFile = new File(dstPath);
		if(!desFile.exists()){
			desFile.mkdirs();
		}
		
		Uri uri = Uri.fromFile((new File(dstUrl)));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		curActivity.startActivityForResult(intent, TAKE_PICTURE);
	}

	private static void addToTiffField(TiffOutputDirectory exif, TagInfo taginfo, String fieldData) {

		// The ASCII field's count is the string's char length, and the bytes come from the
		// platform default charset.
		TiffOutputField imageHistory = new TiffOutputField(taginfo, TiffFieldTypeConstants.FIELD_TYPE_ASCII, fieldData.length(), fieldData.getBytes());
		exif.add(imageHistory);

	}
	
	/**
	 * 将bitmap 存放到指定文件中(File f表示)
	 * @param bitmap
	 * @param f
	 * @return 是否保存成功
	 */
	public static boolean savaBitmap(Bitmap bitmap,File f){
		boolean ret = false;
		if(bitmap != null){
			FileOutputStream fOut  = null;
			try {
				// Any failure while creating or opening the file leaves fOut null, and the method
				// then returns false before compressing anything.
				if(!f.exists()){
					f.createNewFile();
				}
				fOut = new FileOutputStream(f);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(fOut == null){
				return false;
			}
			
			// Encodes at JPEG quality 90. The method reports true only after flush and close both
			// succeed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			try {
				fOut.flush();
				fOut.close();
				ret = true;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fOut.close();
				} catch (IOException ignored) {
				}
			}
		}
		return ret;
	}
	
	public static boolean savaBitmap(Bitmap bitmap,String dstPath){
		if(bitmap == null){
			return false;
		}
		
		File f = new File(dstPath);
		
		return savaBitmap(bitmap,f);
	}
	
	public static void SaveImage(Bitmap bmp, String writePath, boolean bWithCopyright) {
		if (bWithCopyright) {

			BufferedOutputStream os = null;
			TiffOutputSet outputSet = new TiffOutputSet();
			try {
				// 写入版权信息
				TiffOutputDirectory exif = outputSet.getOrCreateRootDirectory();
				addToTiffField(exif, ExifTagConstants.EXIF_TAG_COPYRIGHT, "acmeimg ");

				os = new BufferedOutputStream(new FileOutputStream(writePath));

				// The bitmap is first encoded in memory at quality 100 by Bitmap2IS, and the
				// rewriter then copies that JPEG to writePath with the new EXIF block. Failures
				// are only printed, and the caller gets no result.
				new ExifRewriter().updateExifMetadataLossless(Bitmap2IS(bmp), os, outputSet);

			} catch (final ImageReadException e) {
				e.printStackTrace();
			} catch (final ImageWriteException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (final IOException ignored) {
					}
				}
			}
		} else
			savaBitmap(bmp, writePath);
	}

	public static InputStream Bitmap2IS(Bitmap bm) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Holds the whole JPEG in memory twice, once in the output buffer and once in the copied
		// byte array.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());

		return sbs;
	}
	
	public static boolean CheckImageCopyright(String checkpath){
		boolean bRet = false;
		try {
		IImageMetadata metadata;
		metadata = Sanselan.getMetadata(new File(checkpath));
		if (metadata == null)
			return bRet;

		// Only JPEG metadata is examined, and other formats or files without EXIF return false.
		if (metadata instanceof JpegImageMetadata) {

			TiffImageMetadata exif=((JpegImageMetadata)metadata).getExif();
			// 判断是否有EXIF信息
			if(exif == null){
				return bRet;
			}
			
			@SuppressWarnings("unchecked")
			final List list = exif.getAllFields();

			for (int i = 0; i < list.size(); i++) {
				final TiffField field = (TiffField) list.get(i);
				if (TiffConstants.EXIF_TAG_COPYRIGHT.tag == field.tag) {
					if(field.getStringValue().startsWith("acmei")){
						return true;
					}
				}
			}

			return bRet;
		}

	} catch (ImageReadException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
		return bRet;
	}
	
	public static void doStartCropPhoto(Activity curActivity ,String url, int wRadio, int hRadio, int w, int h) {
		try{
			File aFile = new File(url);
		    // Asks the system crop activity for a crop of the given aspect ratio and output size.
		    // With return-data set, the cropped bitmap travels back in the result extras.
		    final Intent intent = new Intent("com.android.camera.action.CROP");
		    intent.setDataAndType(Uri.fromFile(aFile), "image/*");
		    intent.putExtra("crop", "true");
		    intent.putExtra("aspectX", wRadio);
		    intent.putExtra("aspectY", hRadio);
		    intent.putExtra("outputX", w);
		    intent.putExtra("outputY", h);
			intent.putExtra("return-data", true);  //true:不返回uri，false：返回uri
			curActivity.startActivityForResult(intent, BoboImageUtility.PICKED_PICTURE_CROP);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// 系统裁剪不可用时改用内置裁剪
			File aFile = new File(url);
			// The builder receives no output Uri, and return-data is set again so both paths
			// deliver the crop the same way under PICKED_PICTURE_CROP.
			CropImageIntentBuilder cropImage = new CropImageIntentBuilder(wRadio, hRadio, w, h, null );
			cropImage.setSourceImage(Uri.fromFile(aFile));
			
			Intent cropIntent = cropImage.getIntent(curActivity);
			cropIntent.putExtra("return-data", true);
			curActivity.startActivityForResult(cropIntent, BoboImageUtility.PICKED_PICTURE_CROP);
		}
		
	}

	/**
	 * 该方法用于向相册“注册”图片文件<br/>
	 * 仅仅在系统版本SDK > 4时生效
	 * @param ctx:调用程序的上下文,不能为null
	 * @param path：用于注册的图片的全路径,不能为null
	 * @param mime：图片格式，如png:"image/png"
	 */
	public static void RefreshSavedImage(Context ctx ,String path,String mime){
		if(Build.VERSION.SDK_INT > 4){
		ContentValues localContentValues = new ContentValues();  
    	// Inserts a MediaStore row that points at the existing file by path so gallery apps can
    	// list it. Nothing is inserted at SDK level 4 or below.
    	localContentValues.put("_data", path);  
    	localContentValues.put("description", "save image ---");  
    	localContentValues.put("mime_type", mime);  
    	localContentValues.put("datetaken",Long.valueOf(System.currentTimeMillis()));  
    	ContentResolver localContentResolver = ctx.getContentResolver();    
    	Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;  
    	localContentResolver.insert(localUri,localContentValues);
		}
	}
	
	/**
	 * 该方法用于保存图片到相册，且注册到相册中<br/>
	 * @param bmp：要保存的图片
	 * @param name：图片文件名(不带路径），为null时按当前时间命名
	 * @return 保存是否成功。true：成功；false：失败
	 */
	public static boolean SaveImageToAlbumAndRefresh(Context context,Bitmap bmp,String name){
		File fDir=new File(BoboUtility.GetSystemImageDir());
		if(fDir == null){
			return false;
		}
		if(!fDir.exists()){
			fDir.mkdirs();
		}

		// A null name becomes a timestamp such as 2000-01-31_13-05-09.jpg, so two saves within the
		// same second would share a name.
		if(name == null){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			final Date curDate = new Date(System.currentTimeMillis());
			name = formatter.format(curDate)+".jpg";
		}
		
		SaveImage(bmp, BoboUtility.GetSystemImageDir()+name, true);
		RefreshSavedImage(context,BoboUtility.GetSystemImageDir()+name,"image/jpeg");
		
		return true;
	}
	/**
	 * 获取指定文件的image 的大小
	 * @param inputPath文件的路径
	 * @return 得到指定文件的大小，出错时返回null
	 * **/
	public static BitmapFactory.Options GetImageSizeFromFile(String inputPath){
		BitmapFactory.Options options = null;
		try {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The result carries outWidth and outHeight. An unreadable file leaves them at -1
			// rather than returning null; null comes only from an exception.
			BitmapFactory.decodeFile(inputPath,options);
		} catch (Exception e) {
			e.printStackTrace();
			options = null;
		}
		return options;
	}
	
	/**
	 * 获取指定byte[] 的image 的大小
	 * @param inputBytes图片的数据
	 * @return 得到指定图片的大小，出错时返回null
	 * **/
	public static BitmapFactory.Options GetImageSizeFromBytes(byte[] inputBytes){
		BitmapFactory.Options options = null;
		try {
			 options = new BitmapFactory.Options();
			 options.inJustDecodeBounds = true;
			// As with the file version, undecodable bytes give sizes of -1, and a null array
			// throws and returns null.
			BitmapFactory.decodeByteArray(inputBytes, 0, inputBytes.length,options);
		} catch (Exception e) {
			e.printStackTrace();
			options = null;
		}
		return options;
	}
	/**
	 * 将图片 按目标尺寸同等比例： 缩放 显示
	 * 
	 * @param bgimage
	 *            原图
	 * @param newWidth
	 *            目标宽度
	 * @param newHeight
	 *            目标高度
	 * @return Bitmap 缩放过的图片
	 */
	public static Bitmap zoomImageFitScreen(Bitmap bgimage, int newWidth, int newHeight) {

		// 原图片的高宽
		int width = bgimage.getWidth();
		int height = bgimage.getHeight();

		// 利用原图片与要缩放的尺寸相乘,确保同等比例缩放
		double x = width * newHeight;
		// Comparing the cross-products tells which side limits the fit. For 1000×500 into 400×400,
		// x = 400000 and y = 200000, so newHeight becomes 200000/1000 = 200, and the result is
		// 400×200 with the aspect ratio kept.
		double y = height * newWidth;
		if (x > y) {
			newHeight = (int) (y / width);
		} else if (x < y) {
			newWidth = (int) (x / height);
		}

		Matrix matrix = new Matrix();
		matrix.reset();

		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);// keep ratio
		// The filter flag smooths the resampling. Unlike ScaleImage, both scale factors here are
		// equal up to rounding.
		Bitmap bmp = Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);

		return bmp;
	}

	public static void RecycleBitmap(Bitmap bmp){
		if(bmp == null){
			return;
		}
		if(!bmp.isRecycled()){
			bmp.recycle();
		}
	}
	
	/**拼图，将图片纵向拼接，并回收原图
	 * 
	 * @param BmpList
	 * @return
	 */
	public static Bitmap CombineBitmap(ArrayList<Bitmap> BmpList){
		Bitmap retBmp = null;
		if(BmpList != null && BmpList.size()>0){
			
			int[] widthArray = new int[BmpList.size()];
			int newWidth = 0;
			int newHeight = 0;
			
			for(int i =0;i<BmpList.size();i++){
				widthArray[i] = BmpList.get(i).getWidth();
				// The canvas height is the sum of all heights plus a 5-pixel gap before every
				// image after the first. The width is the widest image, found by sorting the
				// widths.
				newHeight += BmpList.get(i).getHeight() + (i > 0 ? 5 : 0);
			}
			Arrays.sort(widthArray);
			newWidth = widthArray[widthArray.length-1];
			
			retBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(retBmp);
			cv.drawColor(Color.WHITE);

			int curTop = 0;
			for(int i =0;i<BmpList.size();i++){
				int newLeft;
				int width = BmpList.get(i).getWidth();
				int height = BmpList.get(i).getHeight();
				// Narrower images are centred horizontally, and the white background shows around
				// them and in the gaps.
				if(width <newWidth){
					newLeft = newWidth/2 - width/2;
				}else{
					newLeft = 0;
				}
				cv.drawBitmap(BmpList.get(i), newLeft, curTop, null);
				// Each source is recycled right after drawing, so callers must not use any bitmap
				// from the list afterwards.
				BmpList.get(i).recycle();
				curTop += height + 5;
			}
			
			// 将拼后的图片转换为指定大小
			if (retBmp.getWidth() * retBmp.getHeight() > 1024000) {
				int ImageSize = 1000 * 1024;
				// The area ratio is moved halfway toward 1 and then applied to each side. For
				// 1000×2048 (2048000 pixels), the ratio is 0.5, becomes 0.75, and gives 750×1536.
				float ratio = (float) ImageSize / (retBmp.getWidth() * retBmp.getHeight());
				ratio = ratio + (1.0f - ratio) / 2.0f;

				int ScaleWidth = (int) (retBmp.getWidth() * ratio);
				int ScaleHeight = (int) (retBmp.getHeight() * ratio);

				retBmp = ScaleImage(retBmp, ScaleWidth, ScaleHeight);				
			}
		}
		return retBmp;
	}
	
	/**
	 * 读取指定图片的缩略图.
	 * @param context
	 * @param imgName图片原路径
	 * @param width缩略图的宽
	 * @param height缩略图的高
	 * @return Bitmap(缩略)
	 */
	public static Bitmap loadImgThumbnail(Context context, String imgName, int width, int height) {
		Bitmap bmImage = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgName, options);

		int bmpWidth = options.outWidth;
		int bmpHeight = options.outHeight;

		// This is a side ratio on the tighter side: 4000x3000 into 200x150 gives 20. Width and
		// height must be nonzero, because a zero divisor throws outside the try.
		int scale = calculateSampleSize(bmpWidth, bmpHeight, width, height);
		if (scale <= 0) {
			scale = 1;
		}
		try {
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			try {
				bmImage = BitmapFactory.decodeFile(imgName, options);
			} catch (java.lang.OutOfMemoryError e) {
				System.gc();
				// The single retry reuses the same sample size after a GC. A second
				// OutOfMemoryError is an Error, not an Exception, so it reaches the caller.
				bmImage = BitmapFactory.decodeFile(imgName, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmImage;
	}
	
	
	/**
	 * Stretches to exactly newWidth by newHeight with independent scale factors, so callers must
	 * pass sizes that keep the ratio themselves. A null or recycled input returns null.
	 */
	public static Bitmap ScaleImage(Bitmap imgBmp, int newWidth, int newHeight) {
		Bitmap bmp = null;
		if (imgBmp == null) {
			return null;
		}
		if(imgBmp.isRecycled()){
			return null;
		}
		int width = imgBmp.getWidth();
		int height = imgBmp.getHeight();

		Matrix matrix = new Matrix();

		
		// 计算缩放比例
		float scaleHeight = ((float) newHeight) / height;
		float scaleWidth = ((float) newWidth) / width;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		bmp = Bitmap.createBitmap(imgBmp, 0, 0, width, height, matrix, true);
		return bmp;
	}

}
