/*
 * Parses the raw success JSON into a BaseEntityBody with the Type given at construction and passes
 * only its body to onSuccessForObj. The Type must describe BaseEntityBody with the intended T,
 * since Gson cannot recover T at runtime.
 */
package com.selvirix.vallavan.api;

import android.content.Context;

import com.selvirix.vallavan.entity.BaseEntityBody;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class GenericCallbackForObj<T> extends BaseCallback {

	private static final Gson gson=new Gson();
	private Type type;

	public GenericCallbackForObj(Type type) {
		this(null,type);
	}

	public GenericCallbackForObj(Context context,Type type) {
		super(context);
		this.type=type;
	}

	@Override
	public void onSuccess(String result) throws Exception {
		BaseEntityBody<T> body =
				gson.fromJson(result,type);
		onSuccessForObj(body.body);

	}

	public abstract void onSuccessForObj(T response) throws Exception;

}
