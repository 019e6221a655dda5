/*
 * Turns server responses, handed in as untyped Objects, into what the screens use: model objects
 * appended to caller-supplied lists, lists of string-keyed HashMaps wrapped in HttpData, or plain
 * strings, ints and booleans. Every public parser except parsingAddress first calls checkStatus,
 * directly or through the overload it delegates to. When that check fails, a fixed toast is shown
 * and the method returns its default, such as 0, false, null or an error string. Fields are read
 * with the opt* accessors, so a missing scalar usually becomes an empty string rather than an
 * exception. Some methods return nothing useful and instead write into shared singletons
 * (LoginUtils, LoginUtilsWeb, LocationSummaryUtil, AddressSummaryUtil, ModelFactory), so callers
 * read the outcome from there afterwards.
 */
package com.rallaren.fenravo.nativeapp.net;

import android.content.Context;
import android.text.TextUtils;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.factory.ModelFactory;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Banner;
import com.rallaren.fenravo.nativeapp.model.Free;
import com.rallaren.fenravo.nativeapp.model.Home;
import com.rallaren.fenravo.nativeapp.model.Label;
import com.rallaren.fenravo.nativeapp.model.MainPopup;
import com.rallaren.fenravo.nativeapp.model.Motel;
import com.rallaren.fenravo.nativeapp.model.Special;
import com.rallaren.fenravo.nativeapp.model.area.AreaGroup;
import com.rallaren.fenravo.nativeapp.model.subway.SubwayGroup;
import com.rallaren.fenravo.nativeapp.utils.AddressSummaryUtil;
import com.rallaren.fenravo.nativeapp.utils.LocationSummaryUtil;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb;
import com.fenravo.common.log.Logger;
import com.fenravo.common.view.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDataParser {

    /**
     * Used only as the tag for the two Logger.e calls in the search and map parsers.
     */
    private static final String TAG = HttpDataParser.class.getSimpleName();
    
    /**
     * Gate shared by the parsers: returns true only for a non-null JSONObject, and false for
     * anything else, such as a String, a JSONArray or null, without looking inside the object at
     * all. When showErrorMsg is set, a rejected value also shows a fixed toast through the given
     * Context, which is why every caller below passes a Context even when it parses nothing else
     * with it.
     */
    public static boolean checkStatus(Object data, Context c, boolean showErrorMsg) {
    	
    	boolean isValid = false;
    	
    	if (data != null && data instanceof JSONObject) {
    		
    		isValid = true;
    		
        } else {
        	
        	if(showErrorMsg) CommonToast.show(c, "정보를 불러오지 못했습니다");
        	
        }
    		
        return isValid;
    }
    
	/**
	 * Splits the home response three ways: banner maps are appended to header, feed items to
	 * result in server order, and the popup key and URL are copied into the caller's mainPopup.
	 * The return value is the "counts" field as an int. On a rejected response nothing is
	 * appended, mainPopup is untouched and 0 is returned.
	 */
	public static int parsingHomeList2(Context context, Object data,
			ArrayList<HashMap<String, Object>> header, ArrayList<Ads> result, String userKey, MainPopup mainPopup) {
		int nTotal = 0;

        boolean isValid = checkStatus(data, context, true);
        if (!isValid) {
        } else {
		
        	JSONObject response = (JSONObject) data;

            String myUserKey = response.optString("userKey");
            
            // optString yields "" when "counts" is missing, and parseInt then throws. The empty
            // catch keeps nTotal at 0, so "12" gives 12 while "", "12.0" or "abc" all give 0.
            String totalCount = response.optString("counts");
            try {
            	nTotal = Integer.parseInt(totalCount);
            } catch( Exception e) {
            	
            }
            
            // 팝업
            JSONObject popupItem = response.optJSONObject("popups");
            
            // The popup is optional; without a "popups" object mainPopup keeps whatever idx and
            // link it already held.
            if(popupItem != null) {
                mainPopup.setIdx(popupItem.optString("popupKey"));
                mainPopup.setLink(popupItem.optString("popupUrl"));
                
            }
            
            // top banner!!
            JSONArray topArrayAds = response.optJSONArray("specialAdverts");
			// Each top banner becomes a map with key_idx, key_name and key_img_url, read from key,
			// title and image.
			if (topArrayAds != null) {
				for (int index = 0; index < topArrayAds.length(); index++) {
					JSONObject motelItem = topArrayAds.optJSONObject(index);
					HashMap<String, Object> item = new HashMap<String, Object>();
					
					item.put("key_idx", motelItem.optString("key"));
					item.put("key_name", motelItem.optString("title"));
					item.put("key_img_url", motelItem.optString("image"));
					
					header.add(item);
				}
			}
			
			// main list!!!!
			JSONArray mainArrayAds = response.optJSONArray("lists");
			// Only "lists" entries that are JSON objects are used; non-object elements come back
			// null from optJSONObject and are skipped.
			if (mainArrayAds != null) {
				for (int index = 0; index < mainArrayAds.length(); index++) {
					JSONObject motelItem = mainArrayAds.optJSONObject(index);
					
					if(motelItem == null) {
						continue;
					}
					
					// The "type" string selects which Ads subclass is built. Only five values are
					// recognised, and an entry with any other type, or none, is dropped without a
					// trace, so result can be shorter than "lists".
					String type = motelItem.optString("type");

					if(TextUtils.equals(type, "mainAdverts")) {
						Home homex = new Home();
						
						homex.setIdx(motelItem.optString("key"));
						homex.setName(motelItem.optString("name"));
						homex.getImage().setUrl(motelItem.optString("thumb"));
						homex.setDesc(motelItem.optString("title"));
						homex.setDistance(motelItem.optString("distance"));
						
	                	result.add(homex);
	                	
					} else if(TextUtils.equals(type, "specialEvents")) {
						Special specialx = new Special();
						
						specialx.setIdx(motelItem.optString("key"));
						specialx.setTitle(motelItem.optString("title"));
						specialx.setSubTitle(motelItem.optString("subTitle"));
						specialx.setR(motelItem.optString("colorRed"));
						specialx.setG(motelItem.optString("colorGreen"));
						specialx.setB(motelItem.optString("colorBlue"));
						specialx.getImage().setUrl(motelItem.optString("thumb"));
						// The home-ad flag set here is not set by parsingSpecailList, which builds
						// the same Special type from a different response.
						specialx.setHomeAds(true);
						
						result.add(specialx);               
						
					} else if(TextUtils.equals(type, "bandAdverts")) {
						 Banner banner = new  Banner();
						 
						 banner.setIdx(motelItem.optString("key"));
						 banner.setTitle(motelItem.optString("title"));
						 banner.setLink(motelItem.optString("link"));
						 banner.getImage().setUrl(motelItem.optString("thumb"));
						 banner.setR(motelItem.optString("colorRed"));
						 banner.setG(motelItem.optString("colorGreen"));
						 banner.setB(motelItem.optString("colorBlue"));
						 
						 banner.setLargeBanner(false);
						 
						 result.add(banner);
						 
					} else if(TextUtils.equals(type, "largeAdverts")) {
						 
						 Banner banner = new  Banner();
						 
						 banner.setIdx(motelItem.optString("key"));
						 banner.setTitle(motelItem.optString("title"));
						 banner.setLink(motelItem.optString("link"));
						 banner.getImage().setUrl(motelItem.optString("thumb"));
						 banner.setR(motelItem.optString("colorRed"));
						 banner.setG(motelItem.optString("colorGreen"));
						 banner.setB(motelItem.optString("colorBlue"));
						 
						 banner.setLargeBanner(true);
						 
						 result.add(banner);	                
						 
					} else if(TextUtils.equals(type, "freeTicketEvents")) {
						// A free-ticket entry contributes no fields from its JSON; the appended
						// Free carries only the home-ad flag.
						Free free = new Free();
                        free.setHomeAds(true);
						
	                	result.add(free);			                
					}
					
				}
			}
        }
		
		// Only "counts" decides the result; the number of items appended to result can differ from
		// it.
		return nTotal;
	}
	
	/**
	 * Passes the whole response to the LocationSummaryUtil singleton together with the Context.
	 * The method returns nothing, so callers read the parsed location from that singleton after
	 * this call.
	 */
	public static void parsingDefaultLocation(Context context, Object data) {
		
		boolean isValid = checkStatus(data, context, true);
        if (!isValid) {
        } else {
		
        	JSONObject response = (JSONObject) data;
        	
			LocationSummaryUtil.get().init(context, response);
			
        }
	}
	
	/**
	 * Same pattern as parsingDefaultLocation, but the response goes to the AddressSummaryUtil
	 * singleton, and no Context is passed along.
	 */
	public static void parsingLocationAddress(Context context, Object data) {
		
		boolean isValid = checkStatus(data, context, true);
        if (!isValid) {
        } else {
        	
        	JSONObject response = (JSONObject) data;
        	
        	AddressSummaryUtil.getInstance().init(response);
           
        }
	}	
	
	/**
	 * Builds an HttpData holding two mapped lists: "key_local", the areas, each with its groups
	 * nested under key_list, and "key_theme", the themes. Returns null when checkStatus rejects
	 * the data.
	 */
	public static HttpData parsingSearchDetail(Context context,Object data) {
		
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();

			JSONObject response = (JSONObject) data;

			JSONObject areaObj = response.optJSONObject("areas");
			JSONObject themeObj = response.optJSONObject("themes");

			// Precondition: the response must contain both an "areas" and a "themes" object.
			// optJSONObject returns null for a missing one, and this dereference then throws out
			// of the method, because nothing here catches it.
			JSONArray areaListArray = areaObj.optJSONArray("lists");
			ArrayList<HashMap<String, Object>> areaList = new ArrayList<HashMap<String, Object>>();
			if (areaListArray != null) {
				for (int index = 0; index < areaListArray.length(); index++) {
					JSONObject areaListItem = areaListArray.optJSONObject(index);
					if (areaListItem != null) {
						HashMap<String, Object> areaMap = new HashMap<String, Object>();
						areaMap.put("key_idx", areaListItem.optString("key"));
						areaMap.put("key_name", areaListItem.optString("name"));
						// Counts are stored as the raw strings from "motelCounts" and are not
						// parsed into numbers.
						areaMap.put("key_count", areaListItem.optString("motelCounts"));
						
						ArrayList<HashMap<String, Object>> areaSubList = new ArrayList<HashMap<String, Object>>();
						
						JSONArray subListArray =  areaListItem.optJSONArray("groups");
						if (subListArray != null) {
							for (int subIndex = 0; subIndex < subListArray.length(); ++subIndex) {
								JSONObject subItem = subListArray.optJSONObject(subIndex);
								if (subItem != null) {
									HashMap<String, Object> item = new HashMap<String, Object>();
										item.put("key_idx", subItem.optString("key"));
										// key_idx_ref keeps the sub-entry's "group" value next to
										// its own key, so a selected sub-entry can be tied back to
										// its parent group.
										item.put("key_idx_ref", subItem.optString("group"));
										item.put("key_name", subItem.optString("name"));
										item.put("key_count", subItem.optString("motelCounts"));
										areaSubList.add(item);
								}
							}
						}
						
						// key_list is stored on every area map, as an empty list when "groups" is
						// missing or empty, so readers can cast it without a null check.
						areaMap.put("key_list", areaSubList);
						areaList.add(areaMap);
						
					}
				}
			}
			
			JSONArray themeListArray = themeObj.optJSONArray("lists");
			ArrayList<HashMap<String, Object>> themeList = new ArrayList<HashMap<String, Object>>();
			if (themeListArray != null) {
				for (int index = 0; index < themeListArray.length(); index++) {
					JSONObject themeListItem = themeListArray.optJSONObject(index);
					if (themeListItem != null) {
						HashMap<String, Object> themeMap = new HashMap<String, Object>();
						themeMap.put("key_idx", themeListItem.optString("key"));
						themeMap.put("key_name", themeListItem.optString("name"));
						// Three image URLs per theme are kept for the off, on and selected states,
						// under key_img_url, key_img_url_check and key_img_url_selected.
						themeMap.put("key_img_url", themeListItem.optString("imageOff"));
						themeMap.put("key_img_url_check", themeListItem.optString("imageOn"));
						themeMap.put("key_img_url_selected", themeListItem.optString("imageSelected"));
						
						themeList.add(themeMap);
					}
				}
			}

			httpData.addMapedList("key_local", areaList);
			httpData.addMapedList("key_theme", themeList);
        	
        }
		
		return httpData;
	}
	
	// 스페셜 광고
	public static int parsingSpecailList(Context context, Object data, ArrayList<Ads> result) {
		// Builds one Special per object in "lists" and returns "counts" parsed as an int, or 0
		// when it is missing or not an integer.
		int nTotal = 0;

		boolean isValid = checkStatus(data, context, true);
        if (!isValid) {
        } else {

        	JSONObject response = (JSONObject) data;
        	
			String totalCount = response.optString("counts");
			try {
				nTotal = Integer.parseInt(totalCount);
			} catch (Exception e) {
				
			}

			JSONArray motelArray = response.optJSONArray("lists");
			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); ++index) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {
						
						Special special = new Special();
						
						special.setIdx(motelItem.optString("key"));
						special.setTitle(motelItem.optString("title"));
						special.setSubTitle(motelItem.optString("subTitle"));
						special.setR(motelItem.optString("colorRed"));
						special.setG(motelItem.optString("colorGreen"));
						special.setB(motelItem.optString("colorBlue"));
						// Unlike the home-feed Special, this one carries the motel count string
						// and leaves the home-ad flag unset.
						special.setMotelCount(motelItem.optString("motelCounts"));
						
						special.getImage().setUrl(motelItem.optString("thumb"));
						
                    	result.add(special);			
						
					}
				}
			}
        	
        }
		
		return nTotal;
	}	
	
	/**
	 * Fills the caller's header Special from the top-level fields, appends one Motel per object in
	 * "motelLists" to result, and returns the display mode. The return is false both for a "LIST"
	 * response and for rejected data, so the returned flag alone cannot tell these two apart.
	 */
	public static boolean parsingSpecailDetail(Context context, Object data, Special header, ArrayList<Ads> result) {
		
		boolean roomDisplay = false;
		
		boolean isValid = checkStatus(data, context, true);
        if (!isValid) {
        } else {

        	JSONObject response = (JSONObject) data;

			header.setTitle(response.optString("title"));
			header.setSubTitle(response.optString("subTitle"));
			header.setR(response.optString("colorRed"));
			header.setG(response.optString("colorGreen"));
			header.setB(response.optString("colorBlue"));
			header.setMotelCount(response.optString("motelCounts"));
			
			header.getImage().setUrl(response.optString("thumb"));
			
			String displayKey = response.optString("listType");
			// Only the exact value "LIST" selects list mode. Any other value, including an empty
			// string when "listType" is missing, sets roomDisplay to true.
			if(TextUtils.equals(displayKey, "LIST")) {
				roomDisplay = false;
			} else {
				roomDisplay = true;
			}

			JSONArray motelArray = response.optJSONArray("motelLists");
			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); ++index) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {
	                	Motel motel = new Motel();
	                	
	        			motel.setIdx(motelItem.optString("key"));
	        			motel.setName(motelItem.optString("name"));
	        			motel.getImage().setUrl(motelItem.optString("thumb"));

	        			motel.getLocation().setAddr1(motelItem.optString("addr1"));
	        			motel.getLocation().setAddr2(motelItem.optString("addr2"));

	        			motel.setDistance(motelItem.optString("distance"));

	        			motel.getEvaluation().setStarPosition(motelItem.optString("reviewStar"));
	        			// The point is always "0" here; only the star position and review count
	        			// come from the item.
	        			motel.getEvaluation().setPoint("0");
	        			motel.getEvaluation().setCount(motelItem.optString("reviewCounts"));
	        			// The "Y" flags are turned into booleans on the spot, so any other value,
	        			// or a missing one, becomes false. parsingMotel passes the same fields as
	        			// raw strings to the String overloads instead.
	        			motel.setHot("Y".equals(motelItem.optString("hot")));
	        			motel.setNew("Y".equals(motelItem.optString("newIcon")));
	        			motel.setFranchise(motelItem.optString("franchise"));
	        			
	        			motel.setHasEvent("Y".equals(motelItem.optString("event")));
	        			motel.setHasfreeTicketEvent("Y".equals(motelItem.optString("freeTicketEvent")));
	        			// The same "freeTicketEvent" string is used twice: as the has-event flag
	        			// when it equals "Y", and as the Free idx.
	        			motel.getFree().setIdx(motelItem.optString("freeTicketEvent"));

	        			// Every motel from one response gets the same display flag, so the whole
	        			// list renders in a single mode.
	        			motel.setRoomDisplay(roomDisplay);
	        			
						result.add(motel);
							
					}
				}
			}
        	
        }
		
		return roomDisplay;
	}
	
	// 무료숙박권 이벤트 리스트
	public static int parsingFreeList(Context context, Object data, ArrayList<Ads> result) {
		// Builds one Free per object in "lists" and returns "counts" as an int, or 0 when it is
		// missing or not an integer.
		int nTotal = 0;

		boolean isValid = checkStatus(data, context, true);
        if (!isValid) {
        } else {

        	JSONObject response = (JSONObject) data;
        	
			String totalCount = response.optString("counts");
			try {
				nTotal = Integer.parseInt(totalCount);
			} catch (Exception e) {
				
			}

			JSONArray motelArray = response.optJSONArray("lists");
			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); ++index) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {
						
						Free free = new Free();

						free.setIdx(motelItem.optString("key"));
						
						// The event title is stored as the nested motel's name, and the thumbnail
						// further down as the nested motel's image, not on the Free itself.
						free.getMotel().setName(motelItem.optString("title"));
						free.setEntryDate(motelItem.optString("period"));
						free.setEntryCount(motelItem.optString("participantCounts"));
						free.getMotel().getImage().setUrl(motelItem.optString("thumb"));
						free.setdDay(motelItem.optString("dDay"));
						free.setTag(motelItem.optString("subTitle"));
						
						result.add(free);                	
						
					}
				}
			}
        	
        }
		
		return nTotal;
	}
	
	// 무료숙박권 이벤트 상세
	public static HttpData parsingFreeDetail(Context context,Object data) {
		
		// Returns an HttpData of flat strings plus a key_list of room maps, or null when
		// checkStatus rejects the data.
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();
			
			JSONObject response = (JSONObject) data;
			
			httpData.addStringData("key_idx", response.optString("key"));
			httpData.addStringData("key_title", response.optString("title"));
			
			// "subTitle" is stored under key_name, while "title" has its own key_title.
			httpData.addStringData("key_name", response.optString("subTitle"));
			httpData.addStringData("key_date", response.optString("period"));
			httpData.addStringData("key_count", response.optString("participantCounts"));
			httpData.addStringData("key_link", response.optString("contentUrl"));
			
			// key_img_count comes from the server's "roomCounts" field, not from the size of
			// roomLists, so the two can disagree.
			httpData.addStringData("key_img_count", response.optString("roomCounts"));
			
			httpData.addStringData("key_dday", response.optString("dDay"));

			JSONArray imgArray = response.optJSONArray("roomLists");
			ArrayList<HashMap<String, Object>> imgList = new ArrayList<HashMap<String, Object>>();
			if (imgArray != null) {
				for (int index = 0; index < imgArray.length(); index++) {
					JSONObject pictureItem = imgArray.optJSONObject(index);
					if (pictureItem != null) {
						HashMap<String, Object> imgMap = new HashMap<String, Object>();
						imgMap.put("key_name", pictureItem.optString("name"));
						imgMap.put("key_img_url", pictureItem.optString("thumb"));
						imgList.add(imgMap);
					}
				}
			}

			httpData.addMapedList("key_list", imgList);
        	
        }
		
		return httpData;
	}	
	
	// 무료숙박권 이벤트 응모
	public static HttpData parsingFreeEntry(Context context,Object data) {
		
		// Copies "result" and "message" into key_title and key_content unchanged; deciding whether
		// the entry worked is left to the caller.
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();

			JSONObject response = (JSONObject) data;
			
			httpData.addStringData("key_title", response.optString("result"));
			httpData.addStringData("key_content", response.optString("message"));

        }
		
		return httpData;
	}	
	
	// 버전 정보
	public static HttpData parsingVersion(Context context,Object data) {
		
		// Produces one of two key sets, and callers can tell which by the keys present:
		// maintenance info (key_content, key_date_in, key_date, key_link) or update info (the
		// key_version_* keys and key_area_updated). Returns null when checkStatus rejects the
		// data.
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();

			JSONObject response = (JSONObject) data;
			
			String codeS = response.optString("code");
			
			// A missing "code" also reads as "" and takes this branch. In that case the response
			// must carry a "maintenance" object, since its null from optJSONObject is dereferenced
			// with no catch.
			if(TextUtils.equals(codeS, "")) {
				// 점검중 일때...
				JSONObject top_obj = response.optJSONObject("maintenance");
				httpData.addStringData("key_content", top_obj.optString("message"));
				httpData.addStringData("key_date_in", top_obj.optString("start_date"));
				httpData.addStringData("key_date", top_obj.optString("end_date"));
				httpData.addStringData("key_link", top_obj.optString("link"));
				
			} else {
				// 버전 업일 때...
				String versionCode = response.optString("code");
				String versionName = response.optString("version");
				
				String versionUrl1 = response.optString("link1");
				String versionUrl2 = response.optString("link2");
				
				String areaUpdate = response.optString("areaUpdated");

				httpData.addStringData("key_version_code", versionCode);
				httpData.addStringData("key_version_name", versionName);
				
				httpData.addStringData("key_version_url1", versionUrl1);
				httpData.addStringData("key_version_url2", versionUrl2);
				
				httpData.addStringData("key_area_updated", areaUpdate);
			}

        }
		
		return httpData;
	}	
	
	// [야놀자] 공지사항 & FAQ 리스트
	public static HttpData parsingYaNoticeNFAQList(Context context, Object data) {
		
		// Stores "counts" as a raw string under key_count and one map per object in "lists" under
		// key_list. Returns null when checkStatus rejects the data.
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
		
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();

			JSONObject response = (JSONObject) data;
			
			String totalCount = response.optString("counts");
			
			httpData.addStringData("key_count", totalCount);
			
			JSONArray motelArray = response.optJSONArray("lists");
			ArrayList<HashMap<String, Object>> motelList = new ArrayList<HashMap<String, Object>>();

			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); index++) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {

						HashMap<String, Object> item = new HashMap<String, Object>();
						
						item.put("key_idx", motelItem.optString("key"));
						
						item.put("key_title", motelItem.optString("title"));
						// "new" is passed through as its raw string under tag_new and is not
						// converted to a boolean.
						item.put("tag_new", motelItem.optString("new"));
						item.put("key_link", motelItem.optString("link"));
						item.put("key_date", motelItem.optString("date"));
						
						motelList.add(item);
					}
				}
			}

			httpData.addMapedList("key_list", motelList);
        	
        }
		
		return httpData;
	} 	
	
	public static String parsingShareUrl(Context context, Object data) {
		// Returns the "link" field, or "" when the data is rejected or the field is missing.
		String url = "";

		boolean isValid = checkStatus(data, context, true);
		if (!isValid) {
		} else {
			JSONObject response = (JSONObject) data;
			url = response.optString("link");
		}
		
		return url;
	}
	
	/**
	 * Builds a short address string from a geocoding-style response. This parser skips
	 * checkStatus, so it shows no toast. Non-JSONObject data is returned as data.toString(), which
	 * requires data to be non-null.
	 */
	public static String parsingAddress(Context context, Object data) {
		
		String addressStr = "현재 주소를 불러오지 못했습니다.";
		
	    if(data instanceof JSONObject) {
	    	JSONObject out = (JSONObject) data;
	    	
	    	String status = out.optString("status");
	    	
	    	String locality = "";
	    	
	    	String sublocality_level_1 = "";
	    	String sublocality_level_2 = "";
	    	String administrative_area_level_1 = "";
	    	
	    	// Only a status of exactly "OK" is parsed; any other status keeps the default message.
	    	if (TextUtils.equals("OK", status)) {
				try {
					
					// A missing "results", an empty results array, a missing "address_components"
					// or a missing "types" each throw inside this try. The catch then leaves
					// addressStr at its default, because the assignment only happens after the
					// loop completes.
					JSONArray jAddr = out.optJSONArray("results");
					
					// 여러개가 있으나..추천 값은 첫번째꺼임
					JSONObject firstObj = jAddr.optJSONObject(0);
					
					JSONArray addressArray = firstObj.getJSONArray("address_components");

					for(int i = 0, len = addressArray.length(); i < len; i++) {
						JSONObject obj = (JSONObject) addressArray.get(i);
						
						// Only the first entry of each component's "types" array is compared, so a
						// component whose first type is not one of these four is ignored. If two
						// components share a matching type, the later one wins.
						if(obj.getJSONArray("types").get(0).equals("sublocality_level_2")) {
							sublocality_level_2 = obj.getString("short_name");
						} else if(obj.getJSONArray("types").get(0).equals("sublocality_level_1")) {
							sublocality_level_1 = obj.getString("short_name") + " ";
						} else if(obj.getJSONArray("types").get(0).equals("locality")) {
							locality = obj.getString("short_name") + " ";
						} else if(obj.getJSONArray("types").get(0).equals("administrative_area_level_1")) {
							administrative_area_level_1 = obj.getString("short_name") + " ";
						}						
					}

					// The first three parts carry a trailing space and the last does not. For
					// example, admin area "A", no locality, sublocality 1 "B" and sublocality 2
					// "C" give "A B C", while admin area "A" alone gives "A " with a trailing
					// space.
					addressStr = administrative_area_level_1+locality+sublocality_level_1+sublocality_level_2;					

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    	
	    } else {
	    	addressStr = data.toString();
	    }
	    
	    return addressStr;
	}

	/**
	 * Slot 0 starts as "" and slot 2 as "", while slot 1 is always set by one of the three paths:
	 * the server's messageStr, or the login error text with (101) for rejected data or (102) for a
	 * parsing failure.
	 */
	public static String[] parsingValidData(Context context, Object data) {
		// 0-result, 1-messageStr, 2-filedSection
		String[] obj = new String[3];
		obj[0] = "";
		obj[2] = "";

		boolean isValid = checkStatus(data, context, true);
		if (!isValid) {
			obj[1] = context.getString(R.string.login_error_ment) + "(101)";
		} else {
			try {
				// The payload is re-parsed from its string form and then read from the nested
				// "data" object. If "data" is missing, response is null and the next line throws,
				// which lands in the (102) path.
				JSONObject tempObj = new JSONObject(data.toString());
				JSONObject response = tempObj.optJSONObject("data");

				obj[0] = response.optString("result");
				obj[1] = response.optString("messageStr");
				if (response.has("filedSection")) {
					obj[2] = response.optString("filedSection");
				}
			} catch (Exception e) {
				obj[1] = context.getString(R.string.login_error_ment) + "(102)";
			}
		}

		return obj;
	}	
	
	public static String[] parsingIdPwData(Context context, Object data, String needParam, String getParam) {
		
		// Slots are 0 result, 1 needParam's value or an error message, 2 getParam's value, and 3
		// the isOldMember string. Slots 1 and 3 start as null, and slot 3 is only set on SUCCESS
		// with a non-empty getParam, so callers must expect null there.
		String[] obj = new String[4];
		obj[0] = "";
		obj[2] = "";
		
		boolean isValid = checkStatus(data, context, true);
		
		if (!isValid) {
			obj[1] = context.getString(R.string.login_error_ment) + "(101)";
		} else {
			try {
				JSONObject tempObj = new JSONObject(data.toString());
				JSONObject response = tempObj.optJSONObject("data");
				
				obj[0] = response.optString("result");
				// Only the exact, case-sensitive "SUCCESS" counts as success; any other result
				// puts the server's messageStr into slot 1 and leaves slots 2 and 3 at their
				// initial values.
				if(obj[0].equals("SUCCESS")){
					// needParam and getParam name response fields to copy out, and "" means skip
					// that slot. Both must be non-null: a null param throws inside the try and
					// yields the (102) message.
					if(!needParam.equals("")){
						obj[1] = response.optString(needParam);
					}
					

					if(!getParam.equals("")){
						obj[2] = response.optString(getParam);
						obj[3] = response.optString("isOldMember");

					}
				} else {
					obj[1] = response.optString("messageStr");
				}
			} catch (Exception e) {
				obj[1] = context.getString(R.string.login_error_ment) + "(102)";
			}
		}
		
		return obj;
	}
	
	/**
	 * Returns "SUCCESS", "old_member", the server's messageStr for any other result, or the login
	 * error text with code 301 or 302.
	 */
	public static String parsingMemberData(Context context, Object data) {
		
		// Reads three parts of the payload: "data" for the result and member block, "OAuthResult"
		// for the tokens, and two encrypted strings at the top level. Member details are stored
		// through LoginUtils.login before any value is returned.
		String errMsg = "";
		boolean isValid = checkStatus(data, context, true);
		
		if (!isValid) {
			errMsg = context.getString(R.string.login_error_ment) + "(301)";
		} else {
			
			try {
				// As in parsingValidData, the payload is re-parsed from its string form; a missing
				// "data" object makes response null and ends in the (302) message through the
				// catch.
				JSONObject tempObj = new JSONObject(data.toString());
				JSONObject response = tempObj.optJSONObject("data");
				JSONObject oAuthData = tempObj.optJSONObject("OAuthResult");
				
				if (response.optString("result").equals("SUCCESS")) {
					
					JSONObject membersObj = response.optJSONObject("member");
					boolean isOldMember = false;
					
					// 기존 회원 체크
					if(response.optString("isOldMember").equals("Y")){
						// Only an exact "Y" marks an existing member; a missing or different value
						// takes the new-member path.
						isOldMember=true;
					}
					
					
					// The two paths call LoginUtils.login with the same token arguments. They
					// differ in where the nickname comes from, in the phone number (passed as ""
					// for existing members), and in the return value, since this branch returns
					// "old_member" at once.
					if (isOldMember) {
						
						// 기회원인 경우의 멤버정보 세팅
						LoginUtils.login(membersObj.optString("memberNo"), membersObj.optString("id"), membersObj.optString("email"),
								membersObj.optString("nickName"), membersObj.optString("cardNumber"), membersObj.optString("balloonSumPoint"), "", 
								oAuthData.optString("client_access_token"),oAuthData.optString("token_type"), oAuthData.optString("request_token"), 
								oAuthData.optString("access_token"), oAuthData.optString("reflash_token"), oAuthData.optString("expires_in"), 
								tempObj.optString("encryptMemberNo"), tempObj.optString("encryptAccessToken"));
						return "old_member";
						
					} else {
						// New members keep nickname and phone in a nested "profile" object. If it
						// is missing, profileObj is null, the login call throws, and the method
						// returns the (302) message.
						JSONObject profileObj = membersObj.optJSONObject("profile");
						
						// 신규 회원인 경우의 멤버정보 세팅
						LoginUtils.login(membersObj.optString("memberNo"), membersObj.optString("id"), membersObj.optString("email"),
								profileObj.optString("nickName"), membersObj.optString("cardNumber"), membersObj.optString("balloonSumPoint"), profileObj.optString("phoneNum") , 
								oAuthData.optString("client_access_token"),oAuthData.optString("token_type"), oAuthData.optString("request_token"), 
								oAuthData.optString("access_token"), oAuthData.optString("reflash_token"), oAuthData.optString("expires_in"), 
								tempObj.optString("encryptMemberNo"), tempObj.optString("encryptAccessToken"));
					}
				} else {
					// Any non-SUCCESS result returns the server's messageStr verbatim, which is ""
					// when that field is absent.
					errMsg = response.optString("messageStr");
					return errMsg;
				}
				
				// This is reached only after a new-member login.
				LoginUtils.setLogin(true);
				
				errMsg = "SUCCESS";
			} catch (Exception e) {
				errMsg = context.getString(R.string.login_error_ment) + "(302)";
			}
		}
		
		return errMsg;
	}	
	
	/**
	 * Stores "counts" raw under key_count and one map per list object under key_list.
	 * key_review_done holds a Boolean, while every other value is a String, so readers must cast
	 * that entry differently.
	 */
	public static HttpData parsingBalloonList(Context context, Object data) {
		
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);

		if (!isValid) {
		} else {
			httpData = new HttpData();

            JSONObject response = (JSONObject) data;
            
            String totalCount = response.optString("counts");
            
            httpData.addStringData("key_count", totalCount);
			
			JSONArray motelArray = response.optJSONArray("lists");
			ArrayList<HashMap<String, Object>> motelList = new ArrayList<HashMap<String, Object>>();

			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); index++) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {

						HashMap<String, Object> item = new HashMap<String, Object>();
						
						item.put("key_idx", motelItem.optString("key"));
						item.put("key_name", motelItem.optString("name"));
						item.put("key_idx_ref", motelItem.optString("motel"));

						item.put("key_point", motelItem.optString("point"));
						// True only when "review" is exactly "Y".
						item.put("key_review_done", "Y".equals(motelItem.optString("review")));
						item.put("key_date", motelItem.optString("date"));	
						
						motelList.add(item);
					}
				}
			}

			httpData.addMapedList("key_list", motelList);
			
		}

		return httpData;
	}	
	
	public static boolean parsingBalloonGet(Context context, Object data) {
		// Copies data.balloonSumPoint into LoginUtils and returns true. A missing "data" object
		// makes the call throw, and the catch returns false without a toast, because checkStatus
		// had already accepted the outer object.
		boolean resultData = false;

		boolean isValid = checkStatus(data, context, true);
		
		if (!isValid) {
		} else {
            JSONObject respnseTemp = (JSONObject) data;
            JSONObject respnse = respnseTemp.optJSONObject("data");
            try{
            	LoginUtils.setBalloonSumPoint(respnse.optString("balloonSumPoint"));
            	resultData = true;
            }catch(Exception ex){
            	resultData = false;
            }
		}
		
		return resultData;
	}
	
	public static HttpData parsingBalloonAdd(Context context, Object data) {
		// Returns null for rejected data. Otherwise it copies result, message and messageStr into
		// key_title, key_content and key_desc; when the nested "data" object is missing, the catch
		// puts fixed failure values under the same three keys.
		HttpData resultData = null;

		boolean isValid = checkStatus(data, context, true);
		
		if (!isValid) {
		} else {
			resultData = new HttpData();
            JSONObject respnseTemp = (JSONObject) data;
            JSONObject respnse = respnseTemp.optJSONObject("data");
            try{
            	resultData.addStringData("key_title", respnse.optString("result"));
            	resultData.addStringData("key_content", respnse.optString("message"));
            	resultData.addStringData("key_desc", respnse.optString("messageStr"));
            }catch(Exception ex){
            	resultData.addStringData("key_title", "FAILED");
            	resultData.addStringData("key_content", "NO_DATA");
            	resultData.addStringData("key_desc", "예외가 발생하였습니다. 다시 시도해주세요");
            }
		}
		
		return resultData;
	}
	
	public static HttpData parsingHistoryPoints(Context context, Object data){
		// Rows here are HashMap<String, String> added through addListItem, and they use plain keys
		// such as "point" and "title" rather than the key_ prefix used elsewhere.
		HttpData resultHttpData = null;
		
		if (!checkStatus(data, context, true)) {
			
		} else {
			resultHttpData = new HttpData();
			try{
				JSONObject apiData = (JSONObject) data;
				JSONArray lists = apiData.optJSONArray("lists");
				if(lists!=null){
					for (int i=0; i<lists.length(); i++) {
		        		// getJSONObject throws on a non-object element. The catch then stops the
		        		// loop, so rows already added stay in the result and later rows are
		        		// dropped.
		        		JSONObject listSingleData = lists.getJSONObject(i);
		        		
		        		HashMap<String, String>	 map = new HashMap<String, String>();
		        		
		        		map.put("point", listSingleData.optString("point"));
		        		map.put("title", listSingleData.optString("title"));
		        		map.put("method", listSingleData.optString("method"));
		        		map.put("datetime", listSingleData.optString("datetime"));
		        		map.put("type", listSingleData.optString("type"));
		        		map.put("no", listSingleData.optString("no"));

		        		resultHttpData.addListItem(map);
		        	}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		
		return resultHttpData;
	}
	
	public static String parsingHistoryPointsDel(Context context, Object data) {
		
		// Three outcomes: null when the data is rejected, "SUCCESS" for an exact SUCCESS result,
		// and "" for any other result. Callers can therefore tell a failed request from a refused
		// delete.
		String result = null;

		if (!checkStatus(data, context, true)) {

		} else {

			JSONObject apiData = (JSONObject) data;

			if(apiData.optString("result").equals("SUCCESS")){
				result = "SUCCESS";
			} else {
				result = "";
			}

		}

		return result;
	}	
	
	public static HttpData parsingMotelDetail(Context context,Object data) {
		
		// Builds the detail screen's HttpData: a key_motel map of flat strings, an image list, a
		// theme list, a review map that is always present, and four optional section maps. A
		// section map is left null unless its view flag is exactly "Y". Returns null when
		// checkStatus rejects the data.
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
		
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();
			
        	JSONObject response = (JSONObject) data;
        	
        	HashMap<String, Object> motel = new HashMap<String, Object>();
        	HashMap<String, Object> freeObject = null;
        	HashMap<String, Object> eventObject = null;
        	HashMap<String, Object> noticeObject = null;
        	HashMap<String, Object> specialObject = null;
        	
        	ArrayList<HashMap<String, Object>> imgArrayList = new ArrayList<HashMap<String, Object>>();
        	ArrayList<HashMap<String, Object>> themeList = new ArrayList<HashMap<String, Object>>();
        	
        	motel.put("key_name", response.optString("name"));
        	motel.put("key_relation", response.optString("relation"));

        	motel.put("key_franchise", response.optString("franchise"));
            
            motel.put("key_addr", response.optString("address"));
            motel.put("key_tel", response.optString("tel"));

            motel.put("key_lat", response.optString("lat"));
            motel.put("key_lng", response.optString("lng"));

            motel.put("key_detail_want", response.optString("favorited"));
            
            motel.put("tag_new", response.optString("newIcon"));
            
            motel.put("key_review_score", response.optString("reviewScore"));
            motel.put("key_review_star", response.optString("reviewStar"));
            motel.put("key_review_count", response.optString("reviewCounts"));

            motel.put("key_id", response.optString("adminID"));
            motel.put("key_is_admin", response.optString("isAdmin"));
			
	    	// When this view flag is "Y", the response must also carry the matching nested object,
	    	// whose "id" is stored under key_kakao_name. If it is missing, the null returned by
	    	// optJSONObject is dereferenced with no catch.
	    	String galleryDisplay =  response.optString("viewKakaotalk");
	    	motel.put("key_kakao", galleryDisplay);
	    	
	    	if("Y".equals(galleryDisplay)) {
				JSONObject galleryJson = response.optJSONObject("kakaotalk");
				motel.put("key_kakao_name", galleryJson.optString("id"));
	    	}
	    	
	    	String galleryDisplay2 =  response.optString("viewThumbs");
	    	motel.put("key_img_all", galleryDisplay2);
	    	motel.put("key_img_count", response.optString("thumbCounts"));
	    	
	    	String priceDisplay = response.optString("viewPrice");
	    	motel.put("key_price", priceDisplay);
	    	
	    	String mapDisplay =  response.optString("viewMap");
	    	motel.put("key_map", mapDisplay);
	    	
	    	String reviewOverviewDisplay =  response.optString("viewReviews");
	    	
	    	// reviewOverview is created unconditionally, so key_detail_review is never null; when
	    	// the conditions below fail it holds only key_visible.
	    	HashMap<String, Object> reviewOverview = new HashMap<String, Object>();
	    	reviewOverview.put("key_visible", reviewOverviewDisplay);
	    	
	    	// The review block is copied only when viewReviews is "Y", reviewCounts is not "0" and
	    	// a "review" object exists. A missing reviewCounts reads as "", which is not "0", so
	    	// it still passes this check.
	    	if("Y".equals(reviewOverviewDisplay) && !"0".equals("" + response.optString("reviewCounts"))) {
				JSONObject reviewOverviewJson = response.optJSONObject("review");

				if(reviewOverviewJson != null){
	    			reviewOverview.put("key_idx", reviewOverviewJson.optString("key"));
	    			reviewOverview.put("key_title", reviewOverviewJson.optString("title"));
	    			reviewOverview.put("key_content", reviewOverviewJson.optString("summary"));

	    			reviewOverview.put("key_review_count", response.optString("reviewCounts"));

	    			reviewOverview.put("key_name", reviewOverviewJson.optString("nickname"));
	    			
	    			reviewOverview.put("key_review_photo_count", reviewOverviewJson.optString("thumbCounts"));
	    			
	    			reviewOverview.put("key_review_score", reviewOverviewJson.optString("reviewScore"));
	    			reviewOverview.put("key_review_star", reviewOverviewJson.optString("reviewStar"));
	    		}
	    	}
	    	
	    	JSONArray imgArray = response.optJSONArray("thumbs");
			if (imgArray != null) {
				for (int index = 0; index < imgArray.length(); index++) {
					// optString returns "" rather than null for a missing or null element, so
					// every index adds a map, possibly with an empty URL.
					String pictureItem = imgArray.optString(index);
					if (pictureItem != null) {
						HashMap<String, Object> imgMap = new HashMap<String, Object>();
						
                        imgMap.put("key_img_url", pictureItem);
						
						imgArrayList.add(imgMap);
					}
				}
			}
	    	
	    	motel.put("key_theme_count", response.optString("themeCounts"));
	    	
	    	String themeDisplay =  response.optString("viewThemes");
	    	// Themes are read only when viewThemes is "Y" and themeCounts is not "0". Otherwise
	    	// themeList stays empty but is still stored under key_detail_theme.
	    	if("Y".equals(themeDisplay) && !"0".equals("" + response.optString("themeCounts"))) {
				JSONArray themeListArray = response.optJSONArray("themes");
				if (themeListArray != null) {
					for (int index = 0; index < themeListArray.length(); index++) {
						JSONObject themeListItem = themeListArray.optJSONObject(index);
						if (themeListItem != null) {
							HashMap<String, Object> themeMap = new HashMap<String, Object>();

							// The theme image goes under key_img_url_selected, the same key
							// parsingSearchDetail uses for a theme's selected-state image.
							themeMap.put("key_img_url_selected", themeListItem.optString("image"));
							themeMap.put("key_idx", themeListItem.optString("key"));
							themeMap.put("key_name", themeListItem.optString("title"));
							
							themeList.add(themeMap);
						}
					}
				}
	    	}
	    	
	    	// 상세화면 깃발, 이벤트 노틱시 버튼
	    	motel.put("key_detail_now", response.optString("viewYanoljanow"));
	    	motel.put("key_detail_christmas", response.optString("viewChristmas"));
	    	
	    	motel.put("key_detail_open",  response.optString("viewOpenEventPopup"));
	    	
			// "" + turns the stored Object into a String, so a missing value reads as "null"
			// rather than throwing. When the flag is "Y", "openEventPopup" must be present, or the
			// next line dereferences null.
			if("Y".equals("" + motel.get("key_detail_open"))) {
		    	JSONObject freeTicketJson = response.optJSONObject("openEventPopup");
				
		    	motel.put("key_detail_link", freeTicketJson.optString("link"));
			}
	    	
	    	motel.put("key_detail_reserve", response.optString("viewReserves"));
	    	motel.put("key_detail_qna", response.optString("viewQnas"));
	    	motel.put("key_detail_wrong", response.optString("viewImprovements"));
	    	
	    	motel.put("key_detail_peak", response.optString("viewPeakSeasonPopup"));
	    	
	    	// 무료숙박권 이벤트
	    	String freeDisplay =  response.optString("viewFreeTicketEvents");
			// The free-ticket, event, notice and special sections all follow one pattern: their
			// map is created only for a "Y" flag and then marked with key_visible "Y". Each one
			// needs its nested object to be present in that case.
			if("Y".equals(freeDisplay)) {
				freeObject = new HashMap<String, Object>();
				JSONObject freeTicketJson = response.optJSONObject("freeTicketEvent");
				
				freeObject.put("key_visible", "Y");
				
				freeObject.put("key_idx", freeTicketJson.optString("key"));
				freeObject.put("key_title", freeTicketJson.optString("title"));
				
				freeObject.put("key_date", freeTicketJson.optString("period"));	
			}
			
	    	String eventDisplay =  response.optString("viewEvents");
			if("Y".equals(eventDisplay)) {
				eventObject = new HashMap<String, Object>();
				JSONObject freeEventJson = response.optJSONObject("event");
				
				eventObject.put("key_visible", "Y");

				eventObject.put("key_title", freeEventJson.optString("title"));
				eventObject.put("key_content", freeEventJson.optString("summary"));
				eventObject.put("key_link", freeEventJson.optString("link"));
			}
			
	    	String noticeDisplay =  response.optString("viewNotices");
			if("Y".equals(noticeDisplay)) {
				noticeObject = new HashMap<String, Object>();
				JSONObject freeNoticeJson = response.optJSONObject("notice");
				
				noticeObject.put("key_visible", "Y");
				
				// Writes the notice object to standard output before its fields are copied.
				System.out.println(freeNoticeJson.toString());
				
				noticeObject.put("key_content", freeNoticeJson.optString("summary"));
				noticeObject.put("key_link", freeNoticeJson.optString("link"));	
			}
			
	    	String specialDisplay =  response.optString("viewSpecialEvents");
			if("Y".equals(specialDisplay)) {

				JSONObject specialJson = response.optJSONObject("specialEvent");
				
				specialObject = new HashMap<String, Object>();
				
				specialObject.put("key_visible", "Y");
				
				specialObject.put("key_idx", specialJson.optString("key"));
				specialObject.put("key_title", specialJson.optString("title"));
				specialObject.put("key_desc", specialJson.optString("subTitle"));
				specialObject.put("key_count", specialJson.optString("motelCounts"));
				
				specialObject.put("key_img_url", specialJson.optString("thumb"));
				specialObject.put("key_color_r", specialJson.optString("colorRed"));
				specialObject.put("key_color_g", specialJson.optString("colorGreen"));
				specialObject.put("key_color_b", specialJson.optString("colorBlue"));
				
			}	    	

			// addMapedData receives null for any optional section whose flag was not "Y", so
			// readers of key_detail_free, key_detail_event, key_detail_notice and
			// key_detail_special must check for null.
			httpData.addMapedData("key_motel", motel);
			httpData.addMapedList("key_img", imgArrayList);
			
			httpData.addMapedData("key_detail_free", freeObject);
			httpData.addMapedData("key_detail_event", eventObject);
			httpData.addMapedData("key_detail_notice", noticeObject);
			
			httpData.addMapedList("key_detail_theme", themeList);
			httpData.addMapedData("key_detail_review", reviewOverview);
			
			httpData.addMapedData("key_detail_special", specialObject);
        }
		
		return httpData;
	}
	
	// 상세 포토 이벤트 리스트
	public static HttpData parsingDetailPhotoList(Context context,Object data) {
		
		// Stores "counts" raw under key_count and one map per list object under key_list, each
		// with its photo count from "thumbCounts". Returns null when checkStatus rejects the data.
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
		
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();
			
        	JSONObject response = (JSONObject) data;
            
            String totalCount = response.optString("counts");
            
            httpData.addStringData("key_count", totalCount);
			
			JSONArray motelArray = response.optJSONArray("lists");
			ArrayList<HashMap<String, Object>> motelList = new ArrayList<HashMap<String, Object>>();

			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); index++) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {

						HashMap<String, Object> item = new HashMap<String, Object>();
						
						item.put("key_idx", motelItem.optString("key"));
						item.put("key_name", motelItem.optString("name"));

						item.put("key_img_url", motelItem.optString("thumb"));
						
						item.put("key_count", motelItem.optString("thumbCounts"));

						motelList.add(item);
					}
				}
			}

			httpData.addMapedList("key_list", motelList);
			
        }
		
		return httpData;
	}	
	
	public static HttpData parsingDetailPhotoDetail(Context context, Object data) {

		// Returns the name, a key_list of photo maps, and, when a "prices" object exists, price
		// maps for sleep and rent. Returns null when checkStatus rejects the data.
		HttpData httpData = null;

		boolean isValid = checkStatus(data, context, true);

		if (!isValid) {
		} else {

			httpData = new HttpData();

			JSONObject response = (JSONObject) data;

			String title = response.optString("name");
			httpData.addStringData("key_name", title);

			JSONArray imgArray = response.optJSONArray("thumbs");
			ArrayList<HashMap<String, Object>> imgList = new ArrayList<HashMap<String, Object>>();
			if (imgArray != null) {
				for (int index = 0; index < imgArray.length(); index++) {
					JSONObject pictureItem = imgArray.optJSONObject(index);
					if (pictureItem != null) {
						HashMap<String, Object> imgMap = new HashMap<String, Object>();

                        imgMap.put("key_num", pictureItem.optString("no"));
                        imgMap.put("key_name", pictureItem.optString("title"));
                        imgMap.put("key_img_url", pictureItem.optString("thumb"));
                        imgMap.put("key_count", pictureItem.optString("likeCount"));
                        // "liked" is stored as the raw string, and the like count as the raw
                        // "likeCount" string.
                        imgMap.put("key_liked", pictureItem.optString("liked"));
						
						imgList.add(imgMap);
					}
				}
			}
			
			httpData.addMapedList("key_list", imgList);
			
			JSONObject priceJSON = response.optJSONObject("prices");
			if(priceJSON != null) {
				// isNull is true both for an absent key and for JSON null, so key_sleep is stored
				// only when a real "sleep" value exists.
				if(!priceJSON.isNull("sleep")) {
					HashMap<String, Object> sleepMap = new HashMap<String, Object>();
						
					sleepMap.put("key_member", priceJSON.optJSONObject("sleep").optString("member"));
					sleepMap.put("key_common", priceJSON.optJSONObject("sleep").optString("common"));
					sleepMap.put("key_special", priceJSON.optJSONObject("sleep").optString("special"));
						
					httpData.addMapedData("key_sleep", sleepMap);
				}
					
				// rent 요금이 없으면 빈 값으로 채운다
				HashMap<String, Object> rentMap = new HashMap<String, Object>();

				// Unlike key_sleep, key_rent is always stored whenever "prices" exists. Readers
				// must therefore check key_sleep for presence but can read key_rent directly;
				// without "prices", neither is stored.
				if(priceJSON.isNull("rent")) {
					rentMap.put("key_member", "");
					rentMap.put("key_common", "");
					rentMap.put("key_special", "");
				} else {
					rentMap.put("key_member", priceJSON.optJSONObject("rent").optString("member"));
					rentMap.put("key_common", priceJSON.optJSONObject("rent").optString("common"));
					rentMap.put("key_special", priceJSON.optJSONObject("rent").optString("special"));
				}
					
				httpData.addMapedData("key_rent", rentMap);
			}
		}

		return httpData;
	}	
	
	public static HttpData parsingPhotoLike(Context context, Object data) {

		// Returns null for rejected data, or an HttpData holding three raw strings.
		HttpData httpData = null;

		boolean isValid = checkStatus(data, context, true);

		if (!isValid) {
		} else {

			httpData = new HttpData();

			JSONObject response = (JSONObject) data;

			String result = response.optString("result");
			// The "result" field is stored under key_num and "mode" under key_desc, so readers
			// must use these keys rather than the field names.
			httpData.addStringData("key_num", result);
			
			String message = response.optString("message");
			httpData.addStringData("key_message", message);
			
			String mode = response.optString("mode");
			httpData.addStringData("key_desc", mode);
		}

		return httpData;
	}		
	
	// 상세 테마 리스트
	public static HttpData parsingDetailThemeList(Context context,Object data) {
		
		// Stores "counts" raw under key_count and, under key_list, one map per theme, each
		// carrying its own nested key_list of image maps. Returns null when checkStatus rejects
		// the data.
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
		
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();
			
        	JSONObject response = (JSONObject) data;
            
            String totalCount = response.optString("counts");
            
            httpData.addStringData("key_count", totalCount);
			
			JSONArray motelArray = response.optJSONArray("lists");
			ArrayList<HashMap<String, Object>> motelList = new ArrayList<HashMap<String, Object>>();

			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); index++) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {

						HashMap<String, Object> item = new HashMap<String, Object>();
						
						item.put("key_idx", motelItem.optString("key"));
						
						item.put("key_title", motelItem.optString("title"));
						item.put("key_desc", motelItem.optString("subTitle"));
						// The list thumbnail comes from "tinyImage", while the nested list further
						// down is built from "thumbs".
						item.put("key_img_url", motelItem.optString("tinyImage"));
						
						item.put("key_count", motelItem.optString("thumbCounts"));
						
						ArrayList<HashMap<String, Object>> imgList = new ArrayList<HashMap<String, Object>>();
						
						
						JSONArray imgArray =  motelItem.optJSONArray("thumbs");
						
						if (imgArray != null) {
							for (int imgIndex = 0; imgIndex < imgArray.length(); ++imgIndex) {
								HashMap<String, Object> img = new HashMap<String, Object>();
								
								// Image entries are plain strings. optString gives "" for a
								// missing or non-string slot, so every index adds a map, and the
								// nested list has exactly as many entries as the array.
								img.put("key_img_url", imgArray.optString(imgIndex));
								
								imgList.add(img);
							}
						}
				
						item.put("key_list", imgList);

						motelList.add(item);
					}
				}
			}

			httpData.addMapedList("key_list", motelList);
			
        }
		
		return httpData;
	}
	
	// 후기 리스트
	public static HttpData parsingDetailReviewList(Context context,Object data) {
		
		// Stores "counts" raw under key_count and one map per review under key_list, each with a
		// nested key_list of image URL maps. Returns null when checkStatus rejects the data.
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
		
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();
			
        	JSONObject response = (JSONObject) data;
            
            String totalCount = response.optString("counts");
            
            httpData.addStringData("key_count", totalCount);
			
			JSONArray motelArray = response.optJSONArray("lists");
			ArrayList<HashMap<String, Object>> motelList = new ArrayList<HashMap<String, Object>>();

			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); index++) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {

						HashMap<String, Object> item = new HashMap<String, Object>();
						
						item.put("key_idx", motelItem.optString("key"));
						
						item.put("key_title", motelItem.optString("title"));
						
						// Only the review body is trimmed, so " text \n" is stored as "text"; the
						// other strings are kept as received.
						item.put("key_content", (motelItem.optString("contents")).trim());
						
						item.put("key_name", motelItem.optString("nickname"));
						item.put("key_date", motelItem.optString("date"));
						
						// tag_new is always "N" for reviews and is not read from the response.
						item.put("tag_new", "N");
						item.put("key_link", motelItem.optString("link"));
						
						item.put("key_review_score", motelItem.optString("reviewScore"));
						item.put("key_review_star", motelItem.optString("reviewStar"));
						
						// key_review_count holds the reply count from "replyCounts", not a count
						// of reviews.
						item.put("key_review_count", motelItem.optString("replyCounts"));
						
						item.put("key_review_photo_count", motelItem.optString("thumbCounts"));
						
						ArrayList<HashMap<String, Object>> imgList = new ArrayList<HashMap<String, Object>>();
						
						JSONArray imgArray =  motelItem.optJSONArray("thumbs");
						
						if (imgArray != null) {
							for (int imgIndex = 0; imgIndex < imgArray.length(); ++imgIndex) {
								HashMap<String, Object> img = new HashMap<String, Object>();
								
								img.put("key_img_url", imgArray.optString(imgIndex));
								
								imgList.add(img);
							}
						}
						
						item.put("key_list", imgList);			

						motelList.add(item);
					}
				}
			}

			httpData.addMapedList("key_list", motelList);
			
        }
		
		return httpData;
	}	
	
	// 상세 예약 리스트
	public static HttpData parsingDetailReserveList(Context context,Object data) {
		
		// Stores "counts" raw under key_count and one map per reservation under key_list, each
		// with a nested key_list of answer maps. Returns null when checkStatus rejects the data.
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
		
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();
			
        	JSONObject response = (JSONObject) data;
            
            String totalCount = response.optString("counts");
            
            httpData.addStringData("key_count", totalCount);
			
			JSONArray motelArray = response.optJSONArray("lists");
			ArrayList<HashMap<String, Object>> motelList = new ArrayList<HashMap<String, Object>>();

			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); index++) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {

						HashMap<String, Object> item = new HashMap<String, Object>();
						
						item.put("key_idx", motelItem.optString("key"));
						
						item.put("key_title", motelItem.optString("title"));
						item.put("key_desc", motelItem.optString("content"));
						
						item.put("key_name", motelItem.optString("nickname"));
						item.put("key_stay", motelItem.optString("category"));

						item.put("key_email", motelItem.optString("email"));
						item.put("key_tel", motelItem.optString("tel"));
						
						item.put("key_date", motelItem.optString("date"));
						
						item.put("key_date_in", motelItem.optString("appointDate"));
						// The appointment time is stored under key_tile_in exactly as spelled, so
						// readers must use that key.
						item.put("key_tile_in", motelItem.optString("appointTime"));
						
						item.put("key_type", motelItem.optString("room"));

						item.put("key_answer", motelItem.optString("answered"));

						ArrayList<HashMap<String, Object>> answerList = new ArrayList<HashMap<String, Object>>();

						JSONArray answerArray = motelItem.optJSONArray("answerLists");

						if(answerArray != null){
							for(int imgIndex =0; imgIndex < answerArray.length(); imgIndex++){
								JSONObject motelItemx = answerArray.optJSONObject(imgIndex);
								
								if(motelItemx != null){
									HashMap<String, Object> itemY = new HashMap<String, Object>();
									
									itemY.put("key_date", motelItemx.optString("date"));
									itemY.put("key_content", motelItemx.optString("content"));

									answerList.add(itemY);
								}
							}
						}

						// key_list is stored on every reservation, as an empty list when
						// "answerLists" is missing or holds no objects.
						item.put("key_list", answerList);

						motelList.add(item);
					}
				}
			}

			httpData.addMapedList("key_list", motelList);
			
        }
		
		return httpData;
	}	
	
	// 상세 QNA 리스트
	public static HttpData parsingDetailQnaList(Context context,Object data) {
		
		// Stores "counts" raw under key_count and one map per question under key_list. Returns
		// null when checkStatus rejects the data.
		HttpData httpData = null;
		
		boolean isValid = checkStatus(data, context, true);
		
        if (!isValid) {
        } else {
        	
        	httpData = new HttpData();
			
        	JSONObject response = (JSONObject) data;
            
            String totalCount = response.optString("counts");
            
            httpData.addStringData("key_count", totalCount);
			
			JSONArray motelArray = response.optJSONArray("lists");
			ArrayList<HashMap<String, Object>> motelList = new ArrayList<HashMap<String, Object>>();

			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); index++) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {

						HashMap<String, Object> item = new HashMap<String, Object>();
						
						item.put("key_idx", motelItem.optString("key"));
						item.put("key_id", motelItem.optString("memberNo"));
						
						item.put("key_title", motelItem.optString("title"));
						item.put("key_type", motelItem.optString("category"));
						item.put("key_name", motelItem.optString("nickname"));
						item.put("key_date", motelItem.optString("date"));
						// "secret" is passed through as its raw string, with no boolean
						// conversion.
						item.put("key_secret", motelItem.optString("secret"));
						
						item.put("key_link", motelItem.optString("link"));
						
						motelList.add(item);
					}
				}
			}

			httpData.addMapedList("key_list", motelList);
			
        }
		
		return httpData;
	}	
	
	
	public static int parsingSearchLocalResultList(Context context,
			Object data, ArrayList<Ads> localTop, ArrayList<Ads> premium,
			ArrayList<Ads> special, ArrayList<Ads> best) {

		// Sorts one search response into four caller lists: adverts go to localTop, and
		// motels.lists supplies premium, special and best. The response must contain a "motels"
		// object, because its counts are read with no null check.
		int nTotal = 0;

		boolean isValid = checkStatus(data, context, true);

		if (!isValid) {
		} else {

			JSONObject obj = (JSONObject) data;

			JSONObject motelADS = obj.optJSONObject("adverts");
			JSONObject motelObj = obj.optJSONObject("motels");

			String totalCount = motelObj.optString("counts");
			try {
				nTotal = Integer.parseInt(totalCount);
			} catch (Exception e) {

			}

			if (motelADS != null) {
				JSONArray motelArray = motelADS.optJSONArray("lists");
				if (motelArray != null) {
					for (int index = 0; index < motelArray.length(); ++index) {
						JSONObject motelItem = motelArray.optJSONObject(index);
						if (motelItem != null) {
	                    	// Advert motels are built inline from a few fields instead of through
	                    	// parsingMotel, so they carry no address, review or flag data.
	                    	Motel motel = new Motel();
	                    	
	                    	motel.setIdx(motelItem.optString("key"));
	                    	motel.setName(motelItem.optString("name"));
	                    	motel.getImage().setUrl(motelItem.optString("thumb"));
	                     
	                    	motel.setDesc(motelItem.optString("title"));
	                    	
	                    	Logger.e(TAG, "type "+motelItem.optString("type"));
	                    	
	                    	motel.setType(motelItem.optString("type"));

                			// Both display flags are set on every advert motel, regardless of its
                			// "type".
                			motel.setLocalTopDisplay(true);
	                    	motel.setRoomDisplay(true);
	                    	
	                    	localTop.add(motel);
						}
					}
				}
			}

			// Here "lists" is an object holding three arrays, unlike the flat arrays the other
			// list parsers read.
			JSONObject motelRESObj = motelObj.optJSONObject("lists");

			if (motelRESObj == null) {
				// A missing lists object forces the returned total to 0 even when "counts"
				// reported more, so callers see no results rather than a count with no rows.
				nTotal = 0;
			} else {

				JSONArray premiumMotel = motelRESObj.optJSONArray("premium");
				JSONArray specailMotel = motelRESObj.optJSONArray("special");
				JSONArray bestMotel = motelRESObj.optJSONArray("best");

				if (premiumMotel != null) {
					for (int index = 0; index < premiumMotel.length(); ++index) {
						JSONObject motelItem = premiumMotel.optJSONObject(index);
						if (motelItem != null) {
		                	Motel motel = parsingMotel(motelItem);
		                	premium.add(motel);
						}
					}
				}

				if (specailMotel != null) {
					for (int index = 0; index < specailMotel.length(); ++index) {
						JSONObject motelItem = specailMotel.optJSONObject(index);
						if (motelItem != null) {
							Motel motel = parsingMotel(motelItem);
		                	special.add(motel);
						}
					}
				}

				if (bestMotel != null) {
					for (int index = 0; index < bestMotel.length(); ++index) {
						JSONObject motelItem = bestMotel.optJSONObject(index);
						if (motelItem != null) {
		                	Motel motel = parsingMotel(motelItem);
		                	best.add(motel);
						}
					}
				}
				
			}
		}

		return nTotal;
	}	
	
	public static int parsingMotelListWithAds(Context context,
			Object data, boolean header, ArrayList<Ads> result) {

		// Delegates with two Label objects built from identical arguments, except that the fourth
		// one is true for the advert label and false for the regular label.
		return parsingMotelListWithAds(context, data, header, new Label("", false, true, true), new Label("", false, true, false), result);
	}
	
	public static int parsingMotelListWithAds(Context context,
			Object data, boolean header, Label label, Label label2, ArrayList<Ads> result) {
		
		// Appends to result in a fixed order: the optional label, the recommended advert motels,
		// the optional label2, then the regular motels. Returns motels.counts as an int, so the
		// response must contain a "motels" object.
		int nTotal = 0;

		boolean isValid = checkStatus(data, context, true);

		if (!isValid) {
		} else {
			JSONObject obj = (JSONObject) data;

			JSONObject motelADS = obj.optJSONObject("adverts");
			JSONObject motelObj = obj.optJSONObject("motels");

			String totalCount = motelObj.optString("counts");
			try {
				nTotal = Integer.parseInt(totalCount);
			} catch (Exception e) {
			}

			if (motelADS != null) {
				JSONArray motelArray = motelADS.optJSONArray("lists");
				if (motelArray != null) {					
					
					// The label is added when header is true and the adverts array is non-empty.
					// Its length is counted before skipping non-object elements, so the label can
					// appear with no advert rows after it.
					if(motelArray.length() > 0 && header) {
						result.add(label);
					}

					for (int index = 0; index < motelArray.length(); ++index) {
						JSONObject motelItem = motelArray.optJSONObject(index);
						if (motelItem != null) {
							Motel motel = parsingMotel(motelItem);

							// Advert motels are marked recommended, which is the only thing that
							// sets them apart from regular rows in result.
							motel.setRecommand(true);
							result.add(motel);
						}
					}
				}
			}

			JSONArray motelArray = motelObj.optJSONArray("lists");
			
			if (motelArray != null) {
				
				// result.size() counts everything already in the list, including items from
				// earlier calls. So with no adverts and an empty list, label2 is skipped, but the
				// same response appended to a list already holding 5 items gets label2.
				if(motelArray.length() > 0 && header && result.size() > 0) {
					result.add(label2);
				}
				
				for (int index = 0; index < motelArray.length(); ++index) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {
						Motel motel = parsingMotel(motelItem);

						result.add(motel);
					}
				}
			}
			
		}
		
		return nTotal;
	}	
	
	public static int parsingMotelListWithNoAds(Context context,
			Object data, ArrayList<Ads> result) {

		// Reads only motels.counts and motels.lists; adverts are ignored. The response must
		// contain a "motels" object.
		int nTotal = 0;

		boolean isValid = checkStatus(data, context, true);

		if (!isValid) {
		} else {
			JSONObject obj = (JSONObject) data;
			JSONObject motelObj = obj.optJSONObject("motels");

			String totalCount = motelObj.optString("counts");
			try {
				nTotal = Integer.parseInt(totalCount);
			} catch (Exception e) {

			}

			JSONArray motelArray = motelObj.optJSONArray("lists");
			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); ++index) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {
						Motel motel = parsingMotel(motelItem);
						result.add(motel);
					}
				}
			}
		}

		return nTotal;
	}

	public static int parsingMotelListJustMotels(Context context, Object data, ArrayList<Ads> result) {
		
		// Same as parsingMotelListWithNoAds, but "counts" and "lists" sit at the top level of the
		// response instead of under a "motels" object.
		int nTotal = 0;

		boolean isValid = checkStatus(data, context, true);

		if (!isValid) {
		} else {
			JSONObject obj = (JSONObject) data;

			String totalCount = obj.optString("counts");
			try {
				nTotal = Integer.parseInt(totalCount);
			} catch (Exception e) {
			}

			JSONArray motelArray = obj.optJSONArray("lists");
			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); ++index) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {
						Motel motel = parsingMotel(motelItem);
						result.add(motel);
					}
				}
			}			
			
		}
		
		return nTotal;
	}	
	
	public static ArrayList<HashMap<String, String>> parsingMotelListForMap(Context context,
			Object data) {

		// Returns a list of string-only maps holding the map screen's fields, including lat and
		// lng, or null when checkStatus rejects the data. An empty "lists" still returns an empty,
		// non-null list.
		ArrayList<HashMap<String, String>> motelList = null;
		
		boolean isValid = checkStatus(data, context, true);

		if (!isValid) {
		} else {
			
			HttpData httpData = new HttpData();
			
			JSONObject obj = (JSONObject) data;

			String totalCount = obj.optString("counts");

			Logger.e(TAG, "불러온 모텔 = "+totalCount);
			
			httpData.addStringData("key_count", totalCount);
			
			JSONArray motelArray = obj.optJSONArray("lists");
			motelList = new ArrayList<HashMap<String,String>>();

			if (motelArray != null) {
				for (int index = 0; index < motelArray.length(); index++) {
					JSONObject motelItem = motelArray.optJSONObject(index);
					if (motelItem != null) {

						HashMap<String, String> item = new HashMap<String, String>();
						
						item.put("key_idx", motelItem.optString("key"));
						item.put("key_name", motelItem.optString("name"));
						item.put("key_relation", motelItem.optString("relation"));

						item.put("key_franchise", motelItem.optString("franchise"));

						item.put("key_review_star", motelItem.optString("reviewStar"));
						item.put("key_review_count", motelItem.optString("reviewCounts"));
						
						item.put("key_img_url", motelItem.optString("thumb"));

						item.put("key_addr", motelItem.optString("addr1"));
						item.put("key_addr2", motelItem.optString("addr2"));

						item.put("key_lat", motelItem.optString("lat"));
						item.put("key_lng", motelItem.optString("lng"));

						item.put("tag_new", motelItem.optString("newIcon"));

						item.put("tag_event", motelItem.optString("event"));
						item.put("tag_free", motelItem.optString("freeTicketEvent"));
						
						item.put("key_distance", motelItem.optString("distance"));
						
						item.put("tag_hot", motelItem.optString("hot"));
						
						motelList.add(item);

					}
				}
			}
		}

		return motelList;
	}
	
	/**
	 * Shared row mapper for the motel list parsers. "newIcon", "hot" and "event" are passed as raw
	 * strings to the String overloads of their setters, while "freeTicketEvent" becomes a boolean
	 * only when it is exactly "Y".
	 */
	private static Motel parsingMotel(JSONObject item) {
		Motel motel = new Motel();
		
		motel.setIdx(item.optString("key"));
		
		motel.setName(item.optString("name"));
		motel.setFranchise(item.optString("franchise"));
		
		motel.setDistance(item.optString("distance"));
		
		motel.setNew(item.optString("newIcon"));
		
		motel.setHot(item.optString("hot"));
		
		motel.getFree().setIdx(item.optString("freeTicketEvent"));
		motel.setHasEvent(item.optString("event"));
		motel.setHasfreeTicketEvent("Y".equals(item.optString("freeTicketEvent")));
				
		motel.setRelation(item.optString("relation"));
		
		motel.getEvaluation().setStarPosition(item.optString("reviewStar"));
		motel.getEvaluation().setCount(item.optString("reviewCounts"));
		
		motel.getImage().setUrl(item.optString("thumb"));
		
		motel.getLocation().setAddr1(item.optString("addr1"));
		motel.getLocation().setAddr2(item.optString("addr2"));
		
		motel.getLocation().setLatitude(item.optString("lat"));
		motel.getLocation().setLongitude(item.optString("lng"));
		
		return motel;
	}

	public static ArrayList<SubwayGroup> parsingSubwayGroupList(Context context, Object data) {
		// Lets the ModelFactory singleton build the subway groups; the returned list is whatever
		// that factory produces, and null on rejected data.
		ArrayList<SubwayGroup> result = null;
		
		boolean isValid = checkStatus(data, context, true);
		
		if (!isValid) {
		} else {
			result = ModelFactory.getInstance().getPropertiesForSubway((JSONObject) data);
		}
		
		return result;
	}	
	
	public static ArrayList<SubwayGroup> parsingSubwayGroupSubList(Context context, Object data, int superPosition, int subPositon) {

		ArrayList<SubwayGroup> result = null;

		boolean isValid = checkStatus(data, context, true);
		
		if (!isValid) {
		} else {
			// Stations for a line are parsed only while its stations field is still null. Once
			// set, later responses for the same line are ignored. Both positions must be valid
			// indexes into the cached subway list, or get throws.
			if (ModelFactory.getInstance().getSubway().get(superPosition).lines.get(subPositon).stations == null) {
				ModelFactory.getInstance().getSubway().get(superPosition).lines.get(subPositon).stations = ModelFactory.getInstance().getPropertiesForSubwayStation((JSONObject) data);
			}
			// Returns the whole cached subway list, not just the line that was filled.
			result = ModelFactory.getInstance().getSubway();
		}
		
		return result;
	}
	
	public static ArrayList<AreaGroup> parsingAreaGroupList(Context context, Object data) {
		// Lets the ModelFactory singleton build the area groups, returning null when checkStatus
		// rejects the data.
		ArrayList<AreaGroup> result = null;
		
		boolean isValid = checkStatus(data, context, true);
		
		if (!isValid) {
		} else {
			result = ModelFactory.getInstance().getPropertiesForArea((JSONObject) data);
		}
		
		return result;
	}	
	
	public static ArrayList<AreaGroup> parsingAreaGroupSubList(Context context, Object data, int superPosition) {

		ArrayList<AreaGroup> result = null;

		boolean isValid = checkStatus(data, context, true);
		
		if (!isValid) {
		} else {
			// Same lazy fill as the subway version: the sub-area list at superPosition is parsed
			// only while it is still null, and the full cached area list is returned.
			if (ModelFactory.getInstance().getArea().get(superPosition).list == null) {
				ModelFactory.getInstance().getArea().get(superPosition).list = ModelFactory.getInstance().getPropertiesForSubArea((JSONObject) data);
			}
			result = ModelFactory.getInstance().getArea();
		}
		
		return result;
	}
	// 통합회원 체크
	public static boolean parsingMemberDataWeb(Context context , Object data) {
		
		// Returns true only when LoginUtilsWeb.login completes. A missing "data" or "profile"
		// object throws inside the try and gives false, as does rejected data.
		boolean isValid = checkStatus(data, context, true);
		
		if (!isValid) {
		} else {
			
			data = (JSONObject) data;
			JSONObject obj = ((JSONObject)data).optJSONObject("data");
			try {

				String cardNumber = "";
				// cardList 에서 cardDivision 이 1 인 첫번째 카드 번호
				JSONArray cardList = obj.optJSONArray("cardList");
				// The card number stays "" when "cardList" is missing or has no entry whose
				// "cardDivision" is exactly "1".
				if(cardList != null) {
					for(int i=0;i<cardList.length();i++) {

						JSONObject cardInfo= cardList.optJSONObject(i);
						if(cardInfo != null) {
							if(cardInfo.optString("cardDivision").equals("1")) {
								cardNumber = cardInfo.optString("cardNumber");

								// Stops at the first match, so for cards with divisions "2", "1"
								// and "1", the first card with division "1" is used.
								break;
							}
						}

					}
				}
				
				// The sixth and eighth arguments are always "" and false, whatever the response
				// holds; the other values come from the data object, its profile, or the chosen
				// card.
				LoginUtilsWeb.login( obj.optString("id"),
						obj.optJSONObject("profile").optString("nickName"),
						obj.optString("balloonSumPoint"),
						obj.optJSONObject("profile").optString("phoneNum"),
						obj.optString("email"),
						"",
						cardNumber,
						false,
						obj.optString("company"),
						obj.optString("memberNo"));
				
				return true;
			} catch (Exception e) {
			}
		}
		
		return false;
	}
}
