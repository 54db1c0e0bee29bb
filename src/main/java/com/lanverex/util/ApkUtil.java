/*
 * Static UI helpers: starting activities with their intent extras, building dialogs, and filling
 * car name and logo views. Each dialog builder inflates or creates its view, wraps it in a
 * cancelable LodingDialog, shows it, and returns it. This lets callers keep the reference and
 * dismiss the dialog later. shouAoutoTextView depends on countSumEnDig to shrink long names,
 * weighing ASCII characters as half width.
 */
package com.lanverex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.ApiUtil;
import com.base.common.BitmapTool;
import com.base.common.CommonAdapter;
import com.base.common.LodingDialog;
import com.base.common.LogUtil;
import com.base.common.ViewHolder;
import com.lanverex.ConsumeDetaiActivity;
import com.lanverex.R;
import com.lanverex.SelectOrderActivity;
import com.lanverex.WebActivity;
import com.lanverex.bean.CarBean;
import com.lanverex.bean.ConsumeBean;
import com.lanverex.bean.MyCarBean;

import java.util.List;

/**
 * 
 * app层面的工具类
 *
 */
public class ApkUtil
{
	/**
	 * 进入下订单界面
	 * @param bean
	 * @param aty
	 */
	public static void startSelectOrderActiivty(MyCarBean bean, Activity aty)
	{
		// A null bean does nothing, and no activity is started.
		if(bean!=null)
		{
			Intent inten=new Intent(aty, SelectOrderActivity.class);
			// The extra key is SelectOrderActivity's class name, and both overloads use it, so the
			// receiver reads one key and one type. putExtra accepts the bean only as Serializable
			// or Parcelable.
			inten.putExtra(SelectOrderActivity.class.getName(), bean);
			aty.startActivity(inten);
		}
	}
	/**
	 * 进入下订单界面
	 * @param bean
	 * @param aty
	 */
	public static void startSelectOrderActiivty(CarBean bean, Activity aty)
	{
		// Copies the five fields from the CarBean into a MyCarBean so the same type is handed over
		// as in the other overload. There is no null check here, so bean must be non-null.
		MyCarBean orderBean = new MyCarBean();
		orderBean.setAreaName(bean.getAreaname());
		orderBean.setNo(bean.getNo());
		orderBean.setFamilyName(bean.getFamilyname());
		orderBean.setFamilyPicture(bean.getFamilypicture());
		orderBean.setUserCarId(bean.getUsercarid());
		Intent inten=new Intent(aty, SelectOrderActivity.class);
		inten.putExtra(SelectOrderActivity.class.getName(),orderBean);
		aty.startActivity(inten);
		
	}
	
	/**
	 * 获得有交互的dialog，弹出历史订单
	 * @param context
	 * @return
	 */
	public static LodingDialog createConsumeDialog(Context context,final List<ConsumeBean> data)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the size comes from the layout params given to
		// setContentView below.
		View v = inflater.inflate(R.layout.dialog_ever_order_list, null);
		final ListView listview = (ListView) v.findViewById(R.id.myList);
		// Ten or more entries pin the list at 380dp so it scrolls inside a fixed height. Fewer
		// entries keep the layout's own height.
		if(data.size()>=10)
		{
			ViewGroup.LayoutParams params=listview.getLayoutParams();
			params.height=ApiUtil.dip2px(context,380);
			listview.setLayoutParams(params);
		}
		listview.setAdapter(new CommonAdapter<ConsumeBean>(context,data, R.layout.item_hestory)
		{
			@Override
			public void convert(ViewHolder helper, ConsumeBean item) 
			{
				
				// Only the first row turns the line view visible.
				if(helper.getPosition()==0)
				{
					helper.getView(R.id.line).setVisibility(View.VISIBLE);
				}
				TextView time=helper.getView(R.id.time);
				time.setText(item.getServiceTime());
				TextView shop=helper.getView(R.id.shop);
				TextView one=helper.getView(R.id.one);
				shop.setText(item.getShopName());
				// Rows count down. With 12 entries, row 0 shows 12 and row 11 shows 1.
				one.setText((data.size()-helper.getPosition())+"");
			}
		});
		final LodingDialog loadingDialog = new LodingDialog(context,R.style.dialog_cika_custorm);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// A tap on the inflated root view closes the dialog.
		v.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				loadingDialog.dismiss();
				
			}
		});
		// The dialog is already showing when it is returned.
		loadingDialog.show();
		return loadingDialog;
	}
	/**
	 * 获得有交互的dialog
	 * @param context
	 * @return
	 */
	public static LodingDialog createConsumeDialog(Context context,String canle,String sure,final View.OnClickListener onclick)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_common, null);
		Button btnCancle = (Button) v.findViewById(R.id.btn_cancle);
		Button btnSure = (Button) v.findViewById(R.id.btn_sure);
		final LodingDialog loadingDialog = new LodingDialog(context,R.style.loading_dialog);
		btnSure.setText(sure);
		btnCancle.setText(canle);
		// Both buttons share one listener, so the caller tells them apart by view id. Nothing here
		// dismisses the dialog, so the caller must do it through the returned reference.
		btnSure.setOnClickListener(onclick);
		btnCancle.setOnClickListener(onclick);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
		return loadingDialog;
	}
	/**
	 * 获得有交互的dialog
	 * @param context
	 * @return
	 */
	public static LodingDialog createConsumeDialog(Context context,String canle,String sure,String content,String title,
			final View.OnClickListener onclick)
	{
		// Same as the previous overload, but this one also fills the title and content texts and
		// colours both buttons app_blue.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_common, null);
		TextView tetContent=(TextView)v.findViewById(R.id.tet_content);
		TextView tetTitle=(TextView)v.findViewById(R.id.tet_title);
		tetContent.setText(content);
		tetTitle.setText(title);
		Button btnCancle = (Button) v.findViewById(R.id.btn_cancle);
		Button btnSure = (Button) v.findViewById(R.id.btn_sure);
		btnCancle.setTextColor(context.getResources().getColor(R.color.app_blue));
		btnSure.setTextColor(context.getResources().getColor(R.color.app_blue));
		btnSure.setText(sure);
		btnCancle.setText(canle);
		btnSure.setOnClickListener(onclick);
		btnCancle.setOnClickListener(onclick);
		final LodingDialog loadingDialog = new LodingDialog(context,R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
		return loadingDialog;
	}
	
	
	/**
	 * Builds its text view in code, with no layout and no buttons. setPadding takes pixels: 30 on
	 * the sides and 50 at the top and bottom.
	 */
	public static LodingDialog createtTipDialog(Context context, String value)
	{
		
		TextView tetTitle=new TextView(context);
		tetTitle.setGravity(Gravity.LEFT);
		tetTitle.setPadding(30,50,30,50);
		tetTitle.setTextColor(context.getResources().getColor(R.color.tv5));
		tetTitle.setText(value);
		final LodingDialog loadingDialog = new LodingDialog(context,R.style.loading_dialog_common);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(tetTitle, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
		return loadingDialog;
	}
	/**
	 * 车辆显示在view上 
	 */
	public static void shouCarView(ImageView img, TextView name,String imgUrl, String carName,Drawable drawabl) 
	{
		// A null or empty name shows a fixed placeholder text instead.
		if (TextUtils.isEmpty(carName)) 
		{
			name.setText("微信添加");
		} else {
			name.setText(carName);
		}
		// img may be null to fill only the name view.
		if(img!=null)
		{
			// 添加汽车logo
			BitmapTool.getInstance().showLocalView(img,imgUrl, drawabl);
		}
	}
	/**
	 * 车辆显示在view上 (感觉字符过多的情况)
	 */
	public static void shouAoutoTextView(ImageView img, TextView name,String imgUrl, String carName,Drawable drawabl)
	{
		if (TextUtils.isEmpty(carName)) {
			name.setText("微信添加");
		} else
		{
			// Names longer than 7 characters get a smaller text size. Take 10 characters with 4
			// ASCII ones and a dip2px result of 240: the divisor is 10-4/2=8, so sizeOne is 30 and
			// the size is 30/2-1=14. The integer halving means 5 ASCII characters count as 2.
			// Since the count never exceeds the length, the divisor stays above 3 and is never
			// zero.
			if(carName.length()>7)
			{
				float dimen=ApiUtil.dip2px(name.getContext(),80);//固定短边
				float sizeOne=dimen/(carName.length()-(countSumEnDig(carName)/2));
				LogUtil.Show("________",sizeOne+"动态尺寸"+dimen);
				name.setTextSize((sizeOne/2)-1);
				LogUtil.Show("________",sizeOne+carName);
			}
			name.setText(carName);
			
		}
		if (img != null) {
			// 添加汽车logo
			BitmapTool.getInstance().showLocalView(img,imgUrl, drawabl);
		}
	}
	/**
	 * Counts ASCII digits, letters and round brackets. Other characters are tallied only for the
	 * printout. An empty string returns 0, and a null string throws NullPointerException at
	 * str.length().
	 */
	public static int countSumEnDig(String str){ 
		int Unicode = 0;//非数字字母字符
		int bdNum=0;//括号数字
		int digNum = 0;//数字数量
		int enNum=0;//字母数量
		for(int i=0;i<str.length();i++){ 
			char c = str.charAt(i);  
			if(((int)c>=48)&&((int)c<=57)){//数字0~9
			    digNum++;  
			}  
			else if(((int)c>=97)&&((int)c<=122)||((int)c>=65)&&((int)c<=90)){//英文字母a~z A~Z
			    enNum++;
			}
			else if(((int)c)==(char)40||((int)c)==(char)41){//括号
			   bdNum++;
			}
			else 
			{
				//其他
			   Unicode++;
			}
		}  
			System.out.println("Unicode:"+Unicode);  
			System.out.println("数字："+digNum);  
			System.out.println("字母："+enNum);
			// Non-ASCII characters, such as Chinese text, are left out of the result.
			// shouAoutoTextView halves this count so ASCII characters weigh as half width.
			return (digNum+enNum+bdNum);
	}
	/**
	 * 进入消息历史订单界面
	 */
	public static void startConsumeDetailActivity(String name, String cardId,
			String orderType, Context mActivity) 
	{
		// cardId is passed under "id" and orderType under "type". ConsumeDetaiActivity must read
		// these exact keys.
		Intent inten=new Intent(mActivity,ConsumeDetaiActivity.class);
		inten.putExtra("id",cardId);
		// The name also travels under the literal key "name".
		inten.putExtra("name",name);
		inten.putExtra("type",orderType);
		mActivity.startActivity(inten);
	}
	/**
	 * 进入web网页
	 * @param title
	 * @param url
	 * @param mActivity
	 */
	public static void startWebActivity(String title, String url, Context mActivity) 
	{
		// The title and url travel under the literal keys "title" and "url".
		Intent inten=new Intent(mActivity,WebActivity.class);
		inten.putExtra("title",title);
		inten.putExtra("url",url);
		mActivity.startActivity(inten);
	}
}
