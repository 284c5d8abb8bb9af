/*
 * Blurs bitmaps for Picasso by running the RenderScript intrinsic blur from the source image into
 * a new bitmap. The radius is clamped once at construction and also goes into the cache key, so
 * each blur strength is cached separately.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.RequiresApi;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

   protected final Context context;
   protected final int radius;

   /**
    * Clamps the radius to 1..25, the range ScriptIntrinsicBlur accepts. For example, 0 becomes 1
    * and 40 becomes 25.
    */
   public BlurTransformation(Context context, int radius) {
      this.context = context;
      if (radius < 1) {
         this.radius = 1;
      } else if (radius > 25) {
         this.radius = 25;
      } else {
         this.radius = radius;
      }
   }

   @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
   @Override
   public Bitmap transform(Bitmap source) {
      Bitmap blurred = Bitmap.createBitmap(source);
      // Each call creates its own RenderScript context and allocations and destroys them before
      // returning, so nothing is held between transforms.
      RenderScript rs = RenderScript.create(context);
      Allocation input = Allocation.createFromBitmap(rs, source, Allocation.MipmapControl.MIPMAP_FULL,
              Allocation.USAGE_SCRIPT);
      // The output allocation reuses the input's type, so it has the same size and pixel format,
      // and copyTo can fill the bitmap made from the source.
      Allocation output = Allocation.createTyped(rs, input.getType());
      ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

      script.setInput(input);
      script.setRadius(radius);
      script.forEach(output);
      output.copyTo(blurred);
      script.destroy();
      input.destroy();
      output.destroy();
      rs.destroy();
      // Picasso's Transformation contract expects the source to be recycled when a different
      // bitmap is returned; the identity check keeps the returned bitmap from being recycled.
      if (source != blurred) {
         source.recycle();
      }
      return blurred;
   }

   @Override
   public String key() {
      // The key changes with the clamped radius, for example a radius of 10 gives "blurred10".
      return "blurred" + radius;
   }

}
