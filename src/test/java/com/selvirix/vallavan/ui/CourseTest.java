package com.selvirix.vallavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirix.vallavan.AppServer;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.ui.course.CourseEvalActivity;
import com.selvirix.vallavan.ui.course.CoureDetailFixedTimeLocationActivity;
import com.selvirix.vallavan.ui.h5.H5_Style2_Activity;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.HttpTools;
import com.vallavan.reborn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.get();
		HttpTools.getInstance().clearCookies();
		Constant.ISLOGIN = false;
		GlobalController.mCitiID = 110100;
	}

	private static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent i = new Intent();
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void courseDetailShowsReviewsDetailAndFullCourse() throws Exception {
		CoureDetailFixedTimeLocationActivity detail = start(CoureDetailFixedTimeLocationActivity.class, "sku_id", "11401");
		AppServer.waitFor(() -> text(detail, R.id.title).length() > 0);
		assertEquals("燃脂搏击操", text(detail, R.id.title));
		assertEquals("查看全部12条评价", text(detail, R.id.tv_evaluate_sum));

		detail.findViewById(R.id.tv_evaluate_sum).performClick();
		Intent evalIntent = next(detail, CourseEvalActivity.class);
		assertEquals("11301", evalIntent.getStringExtra("spu_id"));
		CourseEvalActivity eval = Robolectric.buildActivity(CourseEvalActivity.class, evalIntent).setup().get();
		ListAdapter rows = ((HeaderViewListAdapter) ((ListView) eval.findViewById(R.id.lv)).getAdapter()).getWrappedAdapter();
		AppServer.waitFor(() -> rows.getCount() == 10);
		eval.onLoadMore();
		AppServer.waitFor(() -> rows.getCount() == 12);

		detail.findViewById(R.id.btn_detail).performClick();
		assertEquals("http://m.shop.example/m/classes/getSpuClassInfo?spu_id=11301",
				next(detail, H5_Style2_Activity.class).getStringExtra("url"));

		CoureDetailFixedTimeLocationActivity full = start(CoureDetailFixedTimeLocationActivity.class, "sku_id", "11402");
		AppServer.waitFor(() -> text(full, R.id.title).length() > 0);
		full.findViewById(R.id.signup).performClick();
		assertEquals("课程已报满！", ShadowToast.getTextOfLatestToast());
	}
}
