// Stands in for EaseUI's EaseUserUtils: looks up nicks and avatars through the EaseUI profile provider and shows them;
// CircleTransform is a Picasso transformation that crops a picture to a circle.
package com.easemob.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class EaseUserUtils {

	public static EaseUser getUserInfo(String username) {
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		return provider == null || username == null ? null : provider.getUser(username);
	}

	public static void setUserNick(String username, TextView textView) {
		EaseUser user = getUserInfo(username);
		textView.setText(user != null ? user.getNick() : username);
	}

	/** The avatar is a drawable id written as a decimal string, or a picture URL; a grey circle otherwise. */
	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		EaseUser user = getUserInfo(username);
		String avatar = user == null ? null : user.getAvatar();
		ShapeDrawable placeholder = new ShapeDrawable(new OvalShape());
		placeholder.getPaint().setColor(0xFFCCCCCC);
		if (!TextUtils.isEmpty(avatar) && TextUtils.isDigitsOnly(avatar)) {
			imageView.setImageResource(Integer.parseInt(avatar));
		} else if (!TextUtils.isEmpty(avatar) && !"null".equals(avatar)) {
			Picasso.with(context).load(avatar).placeholder(placeholder).error(placeholder).transform(new CircleTransform())
					.into(imageView);
		} else {
			imageView.setImageDrawable(placeholder);
		}
	}

	public static class CircleTransform implements Transformation {

		@Override
		public Bitmap transform(Bitmap source) {
			int size = Math.min(source.getWidth(), source.getHeight());
			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;
			Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
			Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			// Picasso expects the source recycled when a new bitmap is returned.
			if (squared != source) {
				squared.recycle();
			}
			source.recycle();
			return result;
		}

		@Override
		public String key() {
			return "circle";
		}
	}
}
