/*
 * Glide-based loaders that put network or resource images into views, as plain, circular or
 * rounded-corner bitmaps, plus GIF and file loaders. Every public bitmap loader turns its options
 * into a list of bitmap transformations and hands it to one of two private loadImage overloads:
 * the string overload when a url is given, the resource-id overload when url is null. Both
 * overloads and the GIF loader first require a host Activity that is not finishing. They check it
 * again when Glide completes, before calling the optional callback. Scale-type and corner-type
 * codes are plain Int constants whose values overlap.
 */
package com.velvidex.ui.imageLoader

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velvidex.ui.imageLoader.bean.CornerBean
import com.velvidex.ui.imageLoader.transformation.ComplexTransformation
import com.velvidex.ui.imageLoader.transformation.GlideCircleTransform

import java.io.File
import java.util.ArrayList

import jp.wasabeef.glide.transformations.RoundedCornersTransformation


private fun loadImage(
    imageView: View,
    url: String,
    errorDrawableId:Int = 0,
    needAnim:Boolean = true,
    width:Int = 0,
    height:Int = 0,
    loadImageCallback:IImageLoaderCallback?,
    needDiskCache:Boolean = true,
    vararg bitmapTransformation: Transformation<Bitmap>
) {

    // With no live Activity no request is built at all, so the callback never fires.
    if(isValidContextForGlide(imageView)){

        // asBitmap makes the transformations apply to a Bitmap. needDiskCache picks between
        // caching everything and caching nothing.
        var builder = Glide.with(imageView.context).load(url).asBitmap().diskCacheStrategy(getDiskCacheMode(needDiskCache))

        // Transformations run in the order passed. The public callers put the scale transform
        // first, so the image is cropped or fitted before being made circular or rounded.
        builder.transform(*bitmapTransformation)

        if(!needAnim){
            builder.dontAnimate()
        }

        // The same resource serves as both placeholder and error image. Any value of 0 or below
        // sets neither.
        if(errorDrawableId>0){
            builder.error(errorDrawableId)
            builder.placeholder(errorDrawableId)
        }

        // The size is forced only when both values are positive. For example, width 200 with
        // height 0 leaves Glide to size by the target view.
        if(width >0 && height >0){
            builder.override(width,height)
        }

        // Each handler returns false, so Glide still delivers the bitmap to the view itself. The
        // callback fires only if the Activity is still not finishing when the load ends.
        builder.listener(object :RequestListener<String,Bitmap>{
            override fun onResourceReady(
                resource: Bitmap,
                model: String?,
                target: Target<Bitmap>?,
                isFromMemoryCache: Boolean,
                isFirstResource: Boolean
            ): Boolean {
                if(isValidContextForGlide(imageView)){
                    loadImageCallback?.loadSuccess(resource)
                }
                return false
            }

            override fun onException(
                e: Exception?,
                model: String?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                if(isValidContextForGlide(imageView)){
                    loadImageCallback?.loadFail()
                }
                return false
            }

        })

        // For any View that is not an ImageView, into is never called, so no load starts and the
        // callback stays silent.
        if(imageView is ImageView){
            builder.into(imageView)
        }

    }

}


/**
 * Used when url is null: the default resource itself becomes the image. Without a positive id
 * nothing happens and no callback is made. Disk caching is off for this local resource.
 */
private fun loadImage(
    imageView: View,
    errorDrawableId:Int,
    needAnim:Boolean = true,
    width:Int = 0,
    height:Int = 0,
    loadImageCallback:IImageLoaderCallback?,
    vararg bitmapTransformation: Transformation<Bitmap>
) {

    if(isValidContextForGlide(imageView) && errorDrawableId>0){

        var builder = Glide.with(imageView.context).load(errorDrawableId).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)

        builder.transform(*bitmapTransformation)

        if(!needAnim){
            builder.dontAnimate()
        }

        if(width >0 && height >0){
            builder.override(width,height)
        }

        builder.listener(object :RequestListener<Int,Bitmap>{
            override fun onResourceReady(
                resource: Bitmap,
                model: Int?,
                target: Target<Bitmap>?,
                isFromMemoryCache: Boolean,
                isFirstResource: Boolean
            ): Boolean {
                if(isValidContextForGlide(imageView)){
                    loadImageCallback?.loadSuccess(resource)
                }
                return false
            }

            override fun onException(
                e: Exception?,
                model: Int?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean
            ): Boolean {
                if(isValidContextForGlide(imageView)){
                    loadImageCallback?.loadFail()
                }
                return false
            }

        })

        if(imageView is ImageView){
            builder.into(imageView)
        }

    }

}

/**
 * A null url loads defaultDrawableRes through the resource path. Either way, only the scale
 * transform is applied.
 */
fun loadImage(
    view: View,
    url: String?,
    defaultDrawableRes:Int = 0,
    needAnim:Boolean = true,
    width:Int = 0,
    height:Int = 0,
    imageLoaderCallback:IImageLoaderCallback? = null,
    @ScaleType scaleType:Int = CENTER_CORP,
    needDiskCache:Boolean = true
) {
     if(url == null){
         loadImage(view,defaultDrawableRes,needAnim,width,height,imageLoaderCallback,getScaleType(view.context,scaleType))
     }else{
         loadImage(view,url,defaultDrawableRes,needAnim,width,height,imageLoaderCallback,needDiskCache,getScaleType(view.context,scaleType))
     }
}

/**
 * Checking the Activity here skips building GlideCircleTransform when the load would be dropped
 * anyway.
 */
fun loadCircleImage(
    view: View,
    url: String?,
    defaultDrawableRes:Int = 0,
    needAnim:Boolean = true,
    width:Int = 0,
    height:Int = 0,
    imageLoaderCallback:IImageLoaderCallback? = null,
    @ScaleType scaleType:Int = CENTER_CORP,
    needDiskCache:Boolean = true
) {

    if(!isValidContextForGlide(view)){
        return
    }

    if(url == null){
        loadImage(view,defaultDrawableRes,needAnim,width,height,imageLoaderCallback,getScaleType(view.context,scaleType), GlideCircleTransform(view.context))
    }else{
        loadImage(view,url,defaultDrawableRes,needAnim,width,height,imageLoaderCallback,needDiskCache,getScaleType(view.context,scaleType), GlideCircleTransform(view.context))
    }
}


private fun getDiskCacheMode(needDiskCache:Boolean):DiskCacheStrategy{
    return  when(needDiskCache){
        true -> DiskCacheStrategy.ALL
        false -> DiskCacheStrategy.NONE
    }
}

/**
 * The single radius applies to whichever corners cornerType selects. The 0 argument is the margin.
 */
fun loadRoundImage(
    view: View,
    url: String?,
    defaultDrawableRes:Int = 0,
    radius:Int,
    cornerType:Int  = ALL,
    needAnim:Boolean = true,
    width:Int = 0,
    height:Int = 0,
    imageLoaderCallback:IImageLoaderCallback? = null,
    @ScaleType scaleType:Int = CENTER_CORP,
    needDiskCache:Boolean = true
) {

    if(!isValidContextForGlide(view)){
        return
    }

    if(url == null){
        loadImage(view,defaultDrawableRes,needAnim,width,height,imageLoaderCallback,getScaleType(view.context,scaleType), RoundedCornersTransformation(view.context, radius, 0,getCornerType(cornerType)))
    }else{
        loadImage(view,url,defaultDrawableRes,needAnim,width,height,imageLoaderCallback,needDiskCache,getScaleType(view.context,scaleType), RoundedCornersTransformation(view.context, radius, 0,getCornerType(cornerType)))
    }
}

/**
 * Each CornerBean adds its own rounding pass after the scale transform. For example, beans (TOP,
 * 8) and (BOTTOM, 16) yield [CenterCrop, round top 8, round bottom 16], applied in that order.
 */
fun loadRoundImage(
    view: View,
    url: String?,
    defaultDrawableRes:Int = 0,
    needAnim:Boolean = true,
    width:Int = 0,
    height:Int = 0,
    imageLoaderCallback:IImageLoaderCallback? = null,
    @ScaleType scaleType:Int = CENTER_CORP,
    needDiskCache:Boolean = true,
    vararg cornerBean:CornerBean
) {

    if(!isValidContextForGlide(view)){
        return
    }

    var bitmapTransformations:Array<Transformation<Bitmap>>

    if(cornerBean.isNotEmpty()){

        var bitmapTransformationList =ArrayList<Transformation<Bitmap>>()
        bitmapTransformationList.add(getScaleType(view.context,scaleType))

        for(bean in cornerBean){
            bitmapTransformationList.add( RoundedCornersTransformation(view.context, bean.radius, 0,getCornerType(bean.cornerType)))
        }

        bitmapTransformations = bitmapTransformationList.toTypedArray()

    }else{

         // With no beans, only the scale transform is used, so the result is unrounded.
         bitmapTransformations = arrayOf(getScaleType(view.context,scaleType))

     }

    if(url == null){
        loadImage(view,defaultDrawableRes,needAnim,width,height,imageLoaderCallback,*bitmapTransformations)
    }else{
        loadImage(view,url,defaultDrawableRes,needAnim,width,height,imageLoaderCallback,needDiskCache,*bitmapTransformations)
    }
}


/**
 * Any code without a match, such as 15 or -1, falls back to all corners.
 */
private fun getCornerType(cornerType:Int): RoundedCornersTransformation.CornerType {

    var corner = RoundedCornersTransformation.CornerType.ALL

    when(cornerType){
        TOP_LEFT -> corner = RoundedCornersTransformation.CornerType.TOP_LEFT
        TOP_RIGHT -> corner = RoundedCornersTransformation.CornerType.TOP_RIGHT
        BOTTOM_LEFT -> corner = RoundedCornersTransformation.CornerType.BOTTOM_LEFT
        BOTTOM_RIGHT -> corner = RoundedCornersTransformation.CornerType.BOTTOM_RIGHT
        TOP -> corner = RoundedCornersTransformation.CornerType.TOP
        BOTTOM -> corner = RoundedCornersTransformation.CornerType.BOTTOM
        LEFT -> corner = RoundedCornersTransformation.CornerType.LEFT
        RIGHT -> corner = RoundedCornersTransformation.CornerType.RIGHT
        OTHER_TOP_LEFT -> corner = RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT
        OTHER_TOP_RIGHT -> corner = RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT
        OTHER_BOTTOM_LEFT -> corner = RoundedCornersTransformation.CornerType.OTHER_BOTTOM_LEFT
        OTHER_BOTTOM_RIGHT -> corner = RoundedCornersTransformation.CornerType.OTHER_BOTTOM_RIGHT
        DIAGONAL_FROM_TOP_LEFT -> corner = RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_LEFT
        DIAGONAL_FROM_TOP_RIGHT -> corner = RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_RIGHT
        ALL -> corner = RoundedCornersTransformation.CornerType.ALL
    }

    return corner

}

private fun getScaleType(context: Context,@ScaleType scaleType:Int): BitmapTransformation {
   //默认裁剪
     return   when(scaleType){
          CENTER_CORP -> CenterCrop(context)
          FIT_CENTER -> FitCenter(context)
         else -> CenterCrop(context)
     }

}

/**
 * Scale and corner codes share values: CENTER_CORP and ALL are both 0, and FIT_CENTER and TOP_LEFT
 * are both 1. Their meaning depends on which parameter receives them.
 */
const val CENTER_CORP =0
const val FIT_CENTER =1
const val TOP_LEFT =1
const val TOP_RIGHT =2
const val BOTTOM_LEFT =3
const val BOTTOM_RIGHT =4
const val TOP =5
const val BOTTOM =6
const val LEFT =7
const val RIGHT =8
const val OTHER_TOP_LEFT =9
const val OTHER_TOP_RIGHT =10
const val OTHER_BOTTOM_LEFT =11
const val OTHER_BOTTOM_RIGHT =12
const val DIAGONAL_FROM_TOP_LEFT =13
const val DIAGONAL_FROM_TOP_RIGHT =14
const val ALL =0

/**
 * 加载gif图片
 */
fun loadGifImage(
    view: ImageView,
    url: String?,
    isCenterCrop: Boolean = true,
    isScale: Boolean = false,
    corner: Float = 0.0f,
    maxWidth: Int = 0,
    maxHeight: Int = 0,
    giftLoaderCallback: IGiftLoaderCallback? = null

) {

    if(!isValidContextForGlide(view)){
        return
    }

    val paramsBuilder = ComplexTransformation.ComplexParamsBuilder()

    // Limits are set only when positive, so 0 leaves the builder's own defaults.
    if (maxWidth > 0) {
        paramsBuilder.setMaxWidth(maxWidth)
    }
    if (maxHeight > 0) {
        paramsBuilder.setMaxHeight(maxHeight)
    }

    paramsBuilder.setIsNeedCropCenter(isCenterCrop)
    paramsBuilder.setCorner(corner)
    // Rounding is enabled only for a positive corner value, so 0.0f disables it.
    paramsBuilder.setIsNeedCorner(corner > 0)
    paramsBuilder.setIsNeedScale(isScale)

    // Without asBitmap the result stays a GlideDrawable, not a forced Bitmap. SOURCE caches the
    // downloaded original rather than transformed output.
    Glide.with(view.context)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
        .transform(ComplexTransformation(view.context, paramsBuilder))
        .listener(object :RequestListener<String, GlideDrawable>{
            override fun onResourceReady(
                resource: GlideDrawable?,
                model: String?,
                target: Target<GlideDrawable>?,
                isFromMemoryCache: Boolean,
                isFirstResource: Boolean
            ): Boolean {

                // The callback gets no resource, only the success signal, and only while the
                // Activity is alive.
                if(isValidContextForGlide(view)){
                    giftLoaderCallback?.loadSuccess()
                }
                return false
            }

            override fun onException(
                e: Exception?,
                model: String?,
                target: Target<GlideDrawable>?,
                isFirstResource: Boolean
            ): Boolean {
                if(isValidContextForGlide(view)){
                    giftLoaderCallback?.loadFail()
                }
                return false
            }

        })
        .into(view)
}


/**
 * Unlike the other loaders, this one has no Activity check, listener or callback. The size
 * override again needs both values positive.
 */
fun loadImageFromFile(view: ImageView, file: File, width: Int = 0, height: Int = 0) {
    val request = Glide.with(view.context).load(file)
    if (width > 0 && height > 0) {
        request.override(width, height)
    }
    request.into(view)
}


/**
 * Try to find the destination Activity that started the glide request from the
 * target view
 */
private fun getActivityFromView(view: View): Activity? {
    // Follows baseContext through ContextWrapper layers until an Activity appears. A chain that
    // ends elsewhere, such as at the application context, yields null.
    var context: Context? = view.context
    if (null != context) {
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
    }
    return null
}

private fun isValidContextForGlide(view: View):Boolean{
    var activity = getActivityFromView(view)

    // A null Activity gives null == false, which is false. Views without an Activity context
    // therefore never load.
    return activity?.isFinishing == false
}
