/*
 * Shows one camp's detail screen: a header with an image carousel, title, level and certification
 * badges, address, expandable description, news and coupon rows, and below it a paged list built
 * from the response's dlList. getDate posts the camp id and a paging cursor to the server. On
 * success it fills the header, copies the camp's fields into the public static strings and either
 * replaces or extends dateList, which the adapter shows. Pull-to-refresh, the retry button and
 * onCreateView load page one, while scrolling near the end loads the next page while isLoad allows
 * it. Click handlers read the static lat, lon, couponId, newsId and newsTitle to open other
 * screens, the location ones only once location permission is granted.
 */
package cn.com.cybetec.yuejia.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.AdEntity;
import cn.com.cybetec.yuejia.entity.BriefintroductionEntity;
import cn.com.cybetec.yuejia.ui.activity.xixun.GoodNewsWebActivity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CampDetailsFragmentActivity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CampRedActivity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.LookLocationMapActivity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.PoiKeywordSearchActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.CampRecruitmentAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.utils.PermissionsManager;
import cn.com.cybetec.yuejia.utils.PermissionsResultAction;
import cn.com.cybetec.yuejia.utils.SPUtils;
import cn.com.cybetec.yuejia.widget.DividerItemDecoration;
import cn.com.cybetec.yuejia.widget.ImageCenterView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised because the header and footer are inflated with a null parent
 * in initViews.
 */
@SuppressLint("InflateParams")
public class BriefintroductionFragment extends Fragment implements OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	/**
	 * One shared instance: because getInstance hands it out again, fields such as dateList, id and
	 * isLoad outlive each view built by onCreateView.
	 */
	public static BriefintroductionFragment instance=null;
	private SwipeRefreshLayout srl_camp;
    private RecyclerView rlv_bd_list;
    private GridLayoutManager mLayoutManager;
    private ImageCenterView iv_headview_pic;
    private TextView tv_bf_title,tv_detail_tese,tv_detail_address,tv_ba_detail_cpCount,tv_ba_detail_zhaomu;
    private TextView tv_ba_detail_newred,tv_ba_detail_newtitle;
    private ImageView iv_bf_renzheng,iv_bf_lv,iv_detail_address;
    private LinearLayout food,hotel,description_layout,ll_ba_detail_newtitle;
    private TextView tv_hb_introduction;
    private ImageView not_wifi;
    private TextView tv_wifi;
    private LinearLayout ll_ba_detail_newred;
    private Button btn_wifi;
    private CampRecruitmentAdapter myAdapter;
    /**
     * Gates onLoadMore; set false when a page comes back shorter than the page size, and true
     * again after a full page.
     */
    private boolean isLoad = true;
    /**
     * Rows shown under the header; the list object itself is handed to the adapter, so it is
     * changed in place and the adapter is notified afterwards.
     */
    private List<BriefintroductionEntity> dateList = new ArrayList<BriefintroductionEntity>();
    private LinearLayout ll_progress_yes,ll_progress_no;
    private View ProgressBar;
    private View not_data_wifi;
    /**
     * Paging cursor sent as drivingId: "0" asks for the first page, otherwise it holds the id of
     * the last row loaded.
     */
    private String id="0";
    private View expandView;
	/**
	 * Whether the description is currently expanded; flipped on each tap of description_layout.
	 */
	private boolean isExpand;
	private RelativeLayout rl_hd_bd_red;
	
	/**
	 * Lazily creates the instance on first call; not synchronized, so it relies on being called
	 * from the main thread.
	 */
	public static BriefintroductionFragment getInstance(){
		if(instance==null){
			instance = new BriefintroductionFragment();
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_briefintroduction,
				container, false);
		initViews(rootView);
		initEvents();
		// Every new view (the instance may outlive its screen) loads from the first page.
		getDate(CampDetailsFragmentActivity.activityid,"0");
		return rootView;
	}

	private void initViews(View rootView) {
		rlv_bd_list = (RecyclerView) rootView.findViewById(R.id.rlv_bd_list);
		rlv_bd_list.addItemDecoration(new DividerItemDecoration(getActivity(),1));
		// A grid with one span lays rows out as a plain vertical list; the same manager is handed
		// to the scroll listener so it can tell when the end is near.
		mLayoutManager = new GridLayoutManager(getActivity(), 1);
		rlv_bd_list.setLayoutManager(mLayoutManager);
		rlv_bd_list.setItemAnimator(new DefaultItemAnimator());
		// Header widgets are looked up in this view rather than rootView, because it is shown as
		// the adapter's first item and not in the fragment layout.
		View mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_headview_briefintroduction,null, false);
        iv_headview_pic = (ImageCenterView) mHeadView.findViewById(R.id.icv_fhb);
        rl_hd_bd_red = (RelativeLayout) mHeadView.findViewById(R.id.rl_hd_bd_red);
        // Footer holding the "loading more" and "no more" states that getDate switches between.
        View mFootView = LayoutInflater.from(getActivity()).inflate(R.layout.progressbar_item,null, false);
        ll_progress_yes = (LinearLayout) mFootView.findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView.findViewById(R.id.ll_progress_no);
        srl_camp = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_db_camp);
        srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);
        srl_camp.setOnRefreshListener(this);
        tv_bf_title = (TextView) mHeadView.findViewById(R.id.tv_bf_title);
        iv_bf_renzheng = (ImageView) mHeadView.findViewById(R.id.iv_bf_renzheng);
        iv_bf_lv = (ImageView) mHeadView.findViewById(R.id.iv_bf_lv);
        tv_detail_tese = (TextView) mHeadView.findViewById(R.id.tv_detail_tese);
        tv_ba_detail_newtitle = (TextView) mHeadView.findViewById(R.id.tv_ba_detail_newtitle);
        ll_ba_detail_newtitle = (LinearLayout) mHeadView.findViewById(R.id.ll_ba_detail_newtitle);
        ll_ba_detail_newred = (LinearLayout) mHeadView.findViewById(R.id.ll_ba_detail_newred);
        tv_ba_detail_newred = (TextView) mHeadView.findViewById(R.id.tv_ba_detail_newred);
        tv_ba_detail_cpCount = (TextView) mHeadView.findViewById(R.id.tv_ba_detail_cpCount);
        tv_ba_detail_zhaomu = (TextView) mHeadView.findViewById(R.id.tv_ba_detail_zhaomu);
        tv_detail_address = (TextView) mHeadView.findViewById(R.id.tv_detail_address);
        iv_detail_address = (ImageView) mHeadView.findViewById(R.id.iv_detail_address);
        food = (LinearLayout) mHeadView.findViewById(R.id.ll_brifefintrodution_food);
        hotel = (LinearLayout) mHeadView.findViewById(R.id.ll_brifefintrodution_hotel);
        description_layout = (LinearLayout) mHeadView.findViewById(R.id.description_layout);
        tv_hb_introduction = (TextView) mHeadView.findViewById(R.id.tv_hb_introduction);
        expandView = mHeadView.findViewById(R.id.expand_view);
        not_wifi = (ImageView) rootView.findViewById(R.id.not_wifi);
        tv_wifi = (TextView) rootView.findViewById(R.id.tv_wifi);
        btn_wifi = (Button) rootView.findViewById(R.id.btn_wifi);
        ProgressBar = rootView.findViewById(R.id.ProgressBar);
        not_data_wifi = rootView.findViewById(R.id.not_data_wifi);
        // The header and footer are passed to the adapter, so they scroll with the rows.
        myAdapter = new CampRecruitmentAdapter(getActivity(), dateList,  mHeadView, mFootView);
		rlv_bd_list.setAdapter(myAdapter);
	}

	/**
	 * Must run after initViews, because every listener here is attached to a view found there.
	 */
	protected void initEvents() {
		rl_hd_bd_red.setOnClickListener(this);
		tv_detail_address.setOnClickListener(this);
		iv_detail_address.setOnClickListener(this);
		food.setOnClickListener(this);
		hotel.setOnClickListener(this);
		btn_wifi.setOnClickListener(this);
		description_layout.setOnClickListener(this);
		ll_ba_detail_newtitle.setOnClickListener(this);
		// Asks for the page after the last loaded row, using id as the cursor; once isLoad is
		// false, scrolling to the end sends nothing.
		rlv_bd_list.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
			@Override
			public void onLoadMore() {
				if (isLoad) {
					getDate(CampDetailsFragmentActivity.activityid,id);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.tv_detail_address:
		case R.id.iv_detail_address:
			// Opening the map needs fine location permission; PermissionsManager runs onGranted
			// either at once or after the user answers, which reaches it via
			// onRequestPermissionsResult.
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
	   			 @Override
	   			 public void onGranted() {
	   				 // lat and lon are the static strings filled by getDate; before any successful
	   				 // load they are still null.
	   				 getActivity().startActivity(new Intent(getActivity(),LookLocationMapActivity.class).putExtra("lat", lat).putExtra("lon", lon));
	   			 }

	   			 @Override
	   			 public void onDenied(String permission) {
	   				 
	   			 }
	   		 });
			
			break;
		case R.id.ll_brifefintrodution_food:
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
   			 @Override
   			 public void onGranted() {
   				 // Opens a nearby search with the keyword 美食 (food) around the camp's coordinates.
   				 getActivity().startActivity(new Intent(getActivity(),PoiKeywordSearchActivity.class).putExtra("name", "美食").putExtra("lat", lat).putExtra("lon", lon));
   			 }

   			 @Override
   			 public void onDenied(String permission) {
   				 
   			 }
   		 });
			
			break;
		case R.id.ll_brifefintrodution_hotel:
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
   			 @Override
   			 public void onGranted() {
   				 // Same nearby search as the food row, with the keyword 酒店 (hotel).
   				 getActivity().startActivity(new Intent(getActivity(),PoiKeywordSearchActivity.class).putExtra("name", "酒店").putExtra("lat", lat).putExtra("lon", lon));
   			 }

   			 @Override
   			 public void onDenied(String permission) {
   				 
   			 }
   		 });
			break;
		case R.id.description_layout:
			isExpand = !isExpand;
			// Stops any height animation still running, so startValue is the height the text
			// actually has now.
			tv_hb_introduction.clearAnimation();
			final int startValue = tv_hb_introduction.getHeight();
			// 350 ms, shared by the arrow rotation and the height change so both finish together.
			int durationMillis = 35 * 10;
			final int deltaValue;
			if (isExpand) {
				// Grows to fit every line: with a line height of 40 px, 10 lines and a current
				// height of 120 px, deltaValue is 280 and the text grows from 120 to 400 px.
				deltaValue = tv_hb_introduction.getLineHeight() * tv_hb_introduction.getLineCount() - startValue;
				RotateAnimation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(durationMillis);
				// Keeps the arrow turned 180 degrees after the rotation ends instead of snapping
				// back.
				animation.setFillAfter(true);
				expandView.startAnimation(animation);
			} else {
				// Shrinks back to maxDescripLine lines; from the 400 px above, deltaValue is the
				// negative distance down to that height.
				deltaValue = tv_hb_introduction.getLineHeight() * CommonConstant.maxDescripLine - startValue;
				RotateAnimation animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(durationMillis);
				animation.setFillAfter(true);
				expandView.startAnimation(animation);
			}
			 // Sets the height step by step: at interpolatedTime 0.5 in the expand example the
			 // height is 120 + 280 × 0.5 = 260 px.
			 Animation animation = new Animation() {
				 @Override
				 protected void applyTransformation(float interpolatedTime, Transformation t) {
					 tv_hb_introduction.setHeight((int) (startValue + deltaValue * interpolatedTime));
				 }
			 };
			 animation.setDuration(durationMillis);
			 tv_hb_introduction.startAnimation(animation);
			break;
		case R.id.rl_hd_bd_red:
			Intent intent = new Intent(getActivity(), CampRedActivity.class);
			// Passes 0 under "id" and the coupon id from the last load under "redid".
			intent.putExtra("id", 0);
			intent.putExtra("redid", couponId);
		    startActivity(intent);
			break;
		case R.id.ll_ba_detail_newtitle:
			Intent intentnews = new Intent(getActivity(), GoodNewsWebActivity.class);
			intentnews.putExtra("id", newsId);
			intentnews.putExtra("title", newsTitle);
			// No image is passed along with the news id and title.
			intentnews.putExtra("img", "");
		    startActivity(intentnews);
			break;
		case R.id.btn_wifi:
			// The retry button swaps the no-data view for the progress view, then reloads from
			// page one.
			not_data_wifi.setVisibility(View.GONE);
			ProgressBar.setVisibility(View.VISIBLE);
			getDate(CampDetailsFragmentActivity.activityid,"0");
		break;
		default:break;
		}
	}
	
	/**
	 * Static, so every instance shares them; each successful getDate overwrites them and onClick
	 * reads them to build intents.
	 */
	public static String address,phone,content,lat,lon,title,link,feature,level,attestation,follow,newsId,newsTitle;
	public static String couponId,cpCount,couponTitle;
	//获取营地数据的方法
	@SuppressWarnings("deprecation")
	public void getDate(String campid, final String tid) {
		// When offline, isConnectNet has already shown a toast. No request is sent and only the
		// no-data view is shown; with no onFinish to come, a pull-to-refresh spinner stops here.
		if(!isConnectNet()){
			netState(tid);	
			srl_camp.setRefreshing(false);
		}else{
			// userId comes from saved preferences; with none saved it is the empty default turned
			// into a string.
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("id", campid);
			// tid is the cursor: "0" for a fresh load, else the id of the last row already shown.
			mapParams.put("drivingId", tid);
			mapParams.put("pageSize", CommonConstant.PAGE_SIZE);
			mapParams.put("userId", SPUtils.get("sp_user_id", "")+"");
			HttpUtils.httpPost("http://campsite.example/drive-travel/api/campsite/campsiteInfo.json", mapParams, new JsonHttpResponseHandler(){
				//服务器正确响应的方法
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// The user has left the screen: there is nothing to show it on, nor a context to toast with.
					if (getActivity() == null) return;
					Log.i("Main1", "营地详情:"+response);
					 // A null result from HttpUtils means the reply was not usable and only the
					 // failure toast below is shown.
					 JSONObject jsonObject = HttpUtils.getJsonObject(getActivity(),response, "获取失败");
					if(jsonObject!=null){
						try {
							//轮播
							JSONArray array = jsonObject.getJSONArray("imageList");
							ArrayList<AdEntity> list = new ArrayList<AdEntity>();
							// Each entry of imageList is taken as one image address for the
							// carousel.
							for (int i = 0; i < array.length(); i++) {
								String pic = array.getString(i);
								AdEntity ads = new AdEntity();
								ads.setAdimg(pic);
								list.add(ads);
							 }
							// An empty imageList leaves the carousel showing whatever it had
							// before.
							if (list.size() != 0) {
								iv_headview_pic.setImageResources(list, mAdCycleViewListener);
							}
							// getString throws when a key is missing; the catch at the end only
							// prints the error, so every step after that key is skipped, including
							// hiding the progress view.
							title = jsonObject.getString("title");
							address = jsonObject.getString("address");
							phone = jsonObject.getString("phone");
							content = jsonObject.getString("content");
							lat = jsonObject.getString("lat");
							lon = jsonObject.getString("lon");
							link = jsonObject.getString("link");
							 // Saves the camp's link in preferences under sp_camp_like.
							 SPUtils.put("sp_camp_like", link);
							tv_hb_introduction.setText(content);
							// Starts collapsed at maxDescripLine lines, whatever the text's
							// length.
							tv_hb_introduction.setHeight(tv_hb_introduction.getLineHeight() * CommonConstant.maxDescripLine);
							// Posted so it runs after layout, when getLineCount reflects the new
							// text; read right away it could still count the old text.
							tv_hb_introduction.post(new Runnable() {
									@Override
									public void run() {
											//行数超过上限时显示展开箭头
											int maxLineCount = CommonConstant.maxDescripLine;
											expandView.setVisibility(tv_hb_introduction.getLineCount() > maxLineCount ? View.VISIBLE : View.GONE);
									}
							});
							feature = jsonObject.getString("feature");
                            level = jsonObject.getString("level");
                            // Levels "1" to "4" get their own badge; any other value, including an
                            // empty one, shows the lv5 badge.
                            if(level.equals("1")){
                            	iv_bf_lv.setImageResource(R.mipmap.lv1);
                            }else if(level.equals("2")){
                            	iv_bf_lv.setImageResource(R.mipmap.lv2);
                            }else if(level.equals("3")){
                            	iv_bf_lv.setImageResource(R.mipmap.lv3);
                            }else if(level.equals("4")){
                            	iv_bf_lv.setImageResource(R.mipmap.lv4);
                            }else{
                            	iv_bf_lv.setImageResource(R.mipmap.lv5);
                            }
                            tv_detail_address.setText(address);
                            tv_detail_tese.setText(feature);
                            tv_bf_title.setText(title);
                            attestation = jsonObject.getString("attestation");
                            // The certification badge shows only for a non-empty attestation
                            // value.
                            iv_bf_renzheng.setVisibility(TextUtils.isEmpty(attestation) ? View.GONE : View.VISIBLE);
                            newsTitle = jsonObject.getString("newsTitle");
                            follow = jsonObject.getString("follow");
                            // Updates the follow icon on the host activity; the cast means this
                            // fragment must sit in a CampDetailsFragmentActivity, and any other
                            // host throws here and lands in the catch.
                            if(follow.equals("1")){
                            	((CampDetailsFragmentActivity) getActivity()).iv_camp_bottm_follow.setImageResource(R.mipmap.followselected);
                            }else{
                            	((CampDetailsFragmentActivity) getActivity()).iv_camp_bottm_follow.setImageResource(R.mipmap.follow);
                            }
                            // An empty news title hides the news row, so it cannot be tapped to
                            // open an empty article.
                            if(TextUtils.isEmpty(newsTitle)){
                            	ll_ba_detail_newtitle.setVisibility(View.GONE);
                            }else{
                            	ll_ba_detail_newtitle.setVisibility(View.VISIBLE);
                            	tv_ba_detail_newtitle.setText("最新资讯："+newsTitle);
                            }
                            newsId = jsonObject.getString("newsId");
                            couponTitle = jsonObject.getString("couponTitle");
                            // The coupon row is hidden the same way when couponTitle is empty.
                            if(TextUtils.isEmpty(couponTitle)){
                            	ll_ba_detail_newred.setVisibility(View.GONE);
                            }else{
                            	ll_ba_detail_newred.setVisibility(View.VISIBLE);
                            	tv_ba_detail_newred.setText(couponTitle);
                            }

								JSONArray array_pics = jsonObject.getJSONArray("imageList");
								String arrayimg[] = new String[array_pics.length()];
								for (int i = 0; i < array_pics.length(); i++) {
									arrayimg[i] = array_pics.getString(i);
								}
                            
                            cpCount = jsonObject.getString("cpCount");
                            // Shows the remaining count after the prefix 剩余 ("remaining").
                            tv_ba_detail_cpCount.setText("剩余"+cpCount);
                            couponId = jsonObject.getString("couponId");
                            
                            
							JSONArray dlList = jsonObject.getJSONArray("dlList");
							if(dlList!=null){
								// A first-page request replaces the rows, while later pages are
								// appended.
								if (tid.equals("0")) {
									dateList.clear();
								}
							
								BriefintroductionEntity entity = new BriefintroductionEntity();
								List<BriefintroductionEntity> loadList = entity.getArray(dlList);
								if (loadList.size() != 0) {
									// The last row's id becomes the cursor for the next page; an
									// empty page leaves the cursor as it was.
									id = loadList.get(loadList.size() - 1).getId();
								}
								
								dateList.addAll(loadList);
								// A short page means the end: with a page size of 10 and 7 rows
								// back, the footer shows "no more" and isLoad stops further
								// requests.
								if (loadList.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
									ll_progress_yes.setVisibility(View.GONE);
									ll_progress_no.setVisibility(View.VISIBLE);
									isLoad = false;
								} else {
									isLoad = true;
									ll_progress_yes.setVisibility(View.VISIBLE);
									ll_progress_no.setVisibility(View.GONE);
								}
								// Called after both the clear and the append, so one refresh
								// covers either case.
								myAdapter.notifyDataSetChanged();
								tv_ba_detail_zhaomu.setVisibility(View.VISIBLE);
							}else{
								tv_ba_detail_zhaomu.setVisibility(View.GONE);
							}
							
							// Reached only when every step above succeeded; then the list replaces
							// the progress and no-data views.
							ProgressBar.setVisibility(View.GONE);
							not_data_wifi.setVisibility(View.GONE);
                           
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}else{
						Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after success and failure alike, so the pull-to-refresh spinner always
					// stops once a request ends.
					srl_camp.setRefreshing(false);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					// A failed request swaps the no-network image and text for the load-failure
					// ones, unless the user has left the screen and its resources are gone.
					if (getActivity() == null) return;
					// jiazaiState calls getResources, which needs the fragment attached, hence the
					// check above.
					jiazaiState();
				}
				// A server that cannot be reached ends here, with no body to read.
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// Same guard as the other failure path.
					if (getActivity() == null) return;
					jiazaiState();
				}
			});
		}
	}
	//轮播图片点击接口
	private ImageCenterView.ImageCycleViewListener mAdCycleViewListener = new ImageCenterView.ImageCycleViewListener() {
		// Taps on carousel images do nothing.
		@Override
		public void onImageClick(int position, View imageView) {
		}
	};
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page one, which replaces the rows on success.
		getDate(CampDetailsFragmentActivity.activityid,"0");	
	}
	
	//把权限请求结果交给PermissionsManager
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Hands the answer to PermissionsManager, which runs the onGranted or onDenied callback
		// waiting in onClick.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}
	
	//请求网络失败提示用户
	private void netState(final String tid){
		// Shows the no-data view with whatever image and text it already has; the toast from
		// isConnectNet carries the message.
		not_data_wifi.setVisibility(View.VISIBLE);
		ProgressBar.setVisibility(View.GONE);
	}
	
	private void jiazaiState() {
		// Changes the no-data view's image and text to the load-failure ones, then shows it in
		// place of the progress view.
		String tips = getResources().getString(R.string.jiazaishibai);
			ProgressBar.setVisibility(View.GONE);
			not_data_wifi.setVisibility(View.VISIBLE);
			not_wifi.setBackgroundResource(R.mipmap.jiazaishibai);
			tv_wifi.setText(tips);
	}
	
	
	
	// 检查3G,和wifi网络
		public boolean isConnectNet() {
			// Counts as online only when an active network exists and reports CONNECTED; a missing
			// manager or no active network gives false.
			boolean netSataus = false;
			ConnectivityManager cwjManager = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cwjManager != null) {
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						netSataus = true;
					}
				} else {
					netSataus = false;
				}
			} else {
				netSataus = false;
			}

			if (!netSataus) {
				// Every offline result is announced here, so callers such as getDate show no
				// message of their own; needs an attached activity for both the toast and the
				// system service.
				Toast.makeText(getActivity(), R.string.netshibai, Toast.LENGTH_SHORT).show();
			}
			return netSataus;
		}

}
