/*
 * A Serializable account record holding profile fields, counters, bound-account lists and avatar
 * images, each exposed through plain getters and setters. Gson maps it to and from JSON, with the
 * image field routed through ImageDeseriazeAdapter. That adapter reads either a single string or
 * an array of image objects into a List of BxImage. getAvater then derives the avatar address from
 * the first image in that list. BindAccount is the nested element type of both bound-account
 * lists.
 */
package com.jalsaria.data;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lannodor.bxmodules.util.GsonProvider;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable{
	private boolean isJobVip;
	private String resumeId;//简历ID
	private boolean allowChat;
	private String name;
    private String id;
    private String createdTime;
    private String mobile;
    private String description;
    private String app_boundAccountsHtml;
    private String gender;
    private String balance;//账户余额
    private int adPostedCount;//发布的信息数量
    private int adFavedCount;//关注的信息数量
    private int resumeSentCount;//投递的简历数量
    private int resumeReceivedCount;//收到的简历数量
    private String headStreamUserId;  // 头条用户的id
    private String headStreamUserCompanyType;
    private List<BindAccount> headStreamUserBoundAccounts;  // 头条用户的绑定账号
    
    
    private String bigImage;

	/**
	 * Declared above its field, which Java allows; exceedAgentCompanyQuota is defined further down
	 * and stays false until set.
	 */
	public boolean isExceedAgentCompanyQuota() {
		return exceedAgentCompanyQuota;
	}

	public void setExceedAgentCompanyQuota(boolean exceedAgentCompanyQuota) {
		this.exceedAgentCompanyQuota = exceedAgentCompanyQuota;
	}

	private boolean publicReviewer;
	private boolean exceedAgentCompanyQuota; //是否超出公司普通信息额度
	//判断用户是否是 认证审核员
	public boolean isPublicReviewer() {
		return publicReviewer;
	}

	public void setPublicReviewer(boolean publicReviewer) {
		this.publicReviewer = publicReviewer;
	}

	public boolean isDefaultAvatar() {
		return isDefaultAvatar;
	}

	public void setIsDefaultAvatar(boolean isDefaultAvatar) {
		this.isDefaultAvatar = isDefaultAvatar;
	}

	private boolean isDefaultAvatar;

	private String parentId;
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getHeadStreamUserId() {
		return headStreamUserId;
	}

	public void setHeadStreamUserId(String headStreamUserId) {
		this.headStreamUserId = headStreamUserId;
	}

	public String getHeadStreamUserCompanyType() {
		return headStreamUserCompanyType;
	}

	public void setHeadStreamUserCompanyType(String headStreamUserCompanyType) {
		this.headStreamUserCompanyType = headStreamUserCompanyType;
	}

	public List<BindAccount> getHeadStreamUserBoundAccounts() {
		return headStreamUserBoundAccounts;
	}

	public void setHeadStreamUserBoundAccounts(
			List<BindAccount> headStreamUserBoundAccounts) {
		this.headStreamUserBoundAccounts = headStreamUserBoundAccounts;
	}
	public boolean isAllowChat() {
		return allowChat;
	}

	public void setAllowChat(boolean allowChat) {
		this.allowChat = allowChat;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

    @JsonAdapter(ImageDeseriazeAdapter.class)  //兼容History版本的数据，将String类型的值作为头像地址
    private List<BxImage> image;

    public List<BxImage> getImage() {
		return image;
	}

	public void setImage(List<BxImage> image) {
		this.image = image;
	}

    /**
     * Kept apart from the image list; getAvater never reads it.
     */
    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
            this.bigImage = bigImage;
    }
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public int getAdPostedCount() {
		return adPostedCount;
	}

	public void setAdPostedCount(int adPostedCount) {
		this.adPostedCount = adPostedCount;
	}

	public int getAdFavedCount() {
		return adFavedCount;
	}

	public void setAdFavedCount(int adFavedCount) {
		this.adFavedCount = adFavedCount;
	}

	public int getResumeSentCount() {
		return resumeSentCount;
	}

	public void setResumeSentCount(int resumeSentCount) {
		this.resumeSentCount = resumeSentCount;
	}

	public int getResumeReceivedCount() {
		return resumeReceivedCount;
	}

	public void setResumeReceivedCount(int resumeReceivedCount) {
		this.resumeReceivedCount = resumeReceivedCount;
	}

    /**
     * Separate from headStreamUserBoundAccounts; nothing in this class copies one list into the
     * other.
     */
    private List<BindAccount> boundAccounts;

    public List<BindAccount> getBoundAccounts() {
        return boundAccounts;
    }

    public void setBoundAccounts(List<BindAccount> boundAccounts) {
        this.boundAccounts = boundAccounts;
    }

    public String getApp_boundAccountsHtml() {
        return app_boundAccountsHtml;
    }

    public void setApp_boundAccountsHtml(String app_boundAccountsHtml) {
        this.app_boundAccountsHtml = app_boundAccountsHtml;
    }

	public boolean isJobVip() {
		return isJobVip;
	}

	public void setJobVip(boolean jobVip) {
		isJobVip = jobVip;
	}

	public String getResumeId() {
		return resumeId;
	}

	public void setResumeId(String resumeId) {
		this.resumeId = resumeId;
	}
	
	/**
	 * Uses only the first element: a null list, an empty list or a null first entry gives null,
	 * and later images are never consulted. Example: a JSON string s read by the adapter comes
	 * back here as s.
	 */
	public String getAvater() {
		List<BxImage> icons = getImage();
		if (icons != null && icons.size() > 0 && icons.get(0) != null) {
			return icons.get(0).getSquare_180();
		}
		return null;
	}
	
	/**
	 * Element type for boundAccounts and headStreamUserBoundAccounts; a plain holder with no
	 * derived values, Serializable so it can travel inside a serialized User.
	 */
	public static class BindAccount implements Serializable {
		private String type;
	    private String identity;
	    private String homeUrl;
	    private String iconUrl;
	    private String companyType;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getIdentity() {
			return identity;
		}

		public void setIdentity(String identity) {
			this.identity = identity;
		}

		public String getHomeUrl() {
			return homeUrl;
		}

		public void setHomeUrl(String homeUrl) {
			this.homeUrl = homeUrl;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public String getCompanyType() {
			return companyType;
		}

		public void setCompanyType(String companyType) {
			this.companyType = companyType;
		}
	}

	private static class ImageDeseriazeAdapter extends TypeAdapter<List<BxImage>>{

		/**
		 * jsonValue inserts the Gson output as raw JSON rather than quoting it, so the list
		 * becomes an array and a null list becomes the JSON literal null.
		 */
		@Override
		public void write(JsonWriter out, List<BxImage> value) throws IOException{
			// Writes the list as a JSON array, which read parses back as a list.
			out.jsonValue(GsonProvider.getInstance().toJson(value));
		}

		@Override
		public List<BxImage> read(JsonReader in) throws IOException {
			// A bare string is wrapped as a one-element list: "s" reads as [BxImage with
			// square_180 = "s"], which getAvater then returns.
			if(in.peek() == JsonToken.STRING){
				List<BxImage> images = new ArrayList<BxImage>();
				BxImage bxImage = new BxImage();
				bxImage.setSquare_180(in.nextString());
				images.add(bxImage);
				return images;
			}

			// Any other token, normally an array of image objects, is passed back to GsonProvider
			// with the list type, so BxImage fields are filled by its normal mapping.
			return GsonProvider.getInstance().fromJson(in, new TypeToken<List<BxImage>>(){}.getType());
		}
	}
}
