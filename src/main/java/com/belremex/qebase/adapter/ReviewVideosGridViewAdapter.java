/*
 * Shows VideoItem thumbnails in a grid, with the add-video tile (type ADD_VIDEO_BUTTON) stored as
 * an element of the list itself rather than counted separately. The constructor appends a tile
 * when the list is null or non-empty and below AppState.MAX_DAMAGE_VIDEOS, while setVideoItemList
 * appends one only to an empty list. getView numbers each item "Video n" by position, draws either
 * the tile's stored PNG or a frame taken from the video file, and shows an overlay for uploaded
 * items when not on the summary screen.
 */
package com.belremex.qebase.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belremex.qebase.R;
import com.belremex.qebase.appconfig.AppState;
import com.belremex.qebase.appconfig.ConfigLookup;
import com.belremex.qebase.helper.Utility;
import com.belremex.sdk.android.domain.VideoItem;
import com.belremex.sdk.android.videouploaddata.VIDEO_TYPE;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ReviewVideosGridViewAdapter extends ArrayAdapter {
	Context context;
	int layoutResourceID;
	LayoutInflater inflater;
    List<VideoItem> videoItemList;
	VideoItem takeVideoItem;
	private boolean isOnSummaryScreen = false;

	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView subtitle;
		View overlay;
        View borderOverlay;
		boolean grayedOut;
	}
	
	public ReviewVideosGridViewAdapter(Context context, int layoutResourceID, List<VideoItem> videoItemList, boolean isOnSummaryScreen) {
		super(context, layoutResourceID, videoItemList);
		this.context = context;
		// A null list becomes a list holding only the tile. A non-empty list below the limit gets
		// the tile appended to the caller's own list. An empty list, or one at or above the limit,
		// is kept unchanged.
		if(videoItemList == null){
			this.videoItemList = new ArrayList<VideoItem>();
			this.videoItemList.add(getTakeAdditional());
		}
		else if(videoItemList.size() < AppState.MAX_DAMAGE_VIDEOS && videoItemList.size() > 0){
			this.videoItemList = videoItemList;
			this.videoItemList.add(getTakeAdditional());
		}
		else
			this.videoItemList = videoItemList;
		inflater = ((Activity) context).getLayoutInflater();
		this.layoutResourceID = layoutResourceID;
		this.isOnSummaryScreen = isOnSummaryScreen;
	}

    public List<VideoItem> getVideoItemList() {
        return videoItemList;
    }

    public void setVideoItemList(List<VideoItem> videoItemList) {
        this.videoItemList = videoItemList;
        if(this.videoItemList == null){
            this.videoItemList = new ArrayList<VideoItem>();
        }
        // Only an empty list gets a tile here; a non-empty list is used as given.
        if(this.videoItemList.size() < 1)
            this.videoItemList.add(getTakeAdditional());
    }

    @Override
	public int getCount(){

		// The count and items come from videoItemList, not from the list handed to the superclass.
		if(videoItemList == null)
			return 0;
		else
			return videoItemList.size();
	}

    @Override
    public Object getItem(int position) {
        return videoItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder;
        VideoItem video = null;

        if (position < videoItemList.size()) {
            video = videoItemList.get(position);
            // Titles are overwritten on every bind from the position, so position 0 becomes "Video
            // 1", and this includes the tile.
            video.setTitle("Video " + (position + 1));
        }

		if (convertView == null) {

			row = inflater.inflate(layoutResourceID, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) row.findViewById(R.id.review_photo_item);
            // FIT_XY stretches the frame to the view bounds.
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.title = (TextView) row
					.findViewById(R.id.review_photo_item_title);
			holder.subtitle = (TextView) row
					.findViewById(R.id.review_photo_item_subtitle);
			holder.overlay = row.findViewById(R.id.review_photo_overlay);
            holder.borderOverlay = row.findViewById(R.id.review_photo_border_overlay);

		} else
			holder = (ViewHolder) row.getTag();

        // The border overlay is hidden on every bind.
        holder.borderOverlay.setVisibility(View.GONE);
		
		if(videoItemList== null){
			((ViewGroup) row).removeView(holder.title);
			holder.title.setText(video.getTitle());
		}
		else{
			holder.title.setText(video.getTitle());
		}

		if (video.getThumbImage() != null) {
			
			// The tile's thumbnail is PNG bytes decoded here. Other items get a MINI_KIND frame
			// from their file, and a null frame leaves the previous image in place.
			if (video.getType().equals(VIDEO_TYPE.ADD_VIDEO_BUTTON)) {
				Bitmap bm = BitmapFactory.decodeByteArray(video.getThumbImage(), 0, video.getThumbImage().length);
                bm = Utility.getSquareImage(bm);
                holder.image.setImageBitmap(bm);
			}
			else {
				Bitmap bm = ThumbnailUtils.createVideoThumbnail(video.getVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND);
				if(bm != null) {
	                bm = Utility.getSquareImage(bm);
	                holder.image.setImageBitmap(bm);
	            }
			}
		}
		
		((ViewGroup) row).removeView(holder.subtitle);
		holder.subtitle = null;

		// The overlay is shown only when the last upload is newer than the last edit, and never on
		// the summary screen. Otherwise it is hidden.
		if((video.getLastUploaded() > video.getLastModified() ) && isOnSummaryScreen == false){
			holder.overlay.setVisibility(View.VISIBLE);
		}
		else {
			holder.overlay.setVisibility(View.GONE);
		}

		// The holder is attached after binding so a recycled row can be reused the next time.
		row.setTag(holder);
		// Show a preview of the video!
		if (video.getVideoPath() != null) {
            Bitmap bm = ThumbnailUtils.createVideoThumbnail(video.getVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            if(bm != null) {
                bm = Utility.getSquareImage(bm);
                holder.image.setImageBitmap(bm);
            }
		}
		return row;
	}

	public VideoItem getTakeAdditional() {

		// Each call builds a new tile and replaces takeVideoItem. The tinted bitmap is stored as
		// PNG bytes, and the quality argument has no effect for PNG. The title uses the 3D label
		// when ConfigLookup.capture3d is true.
		takeVideoItem = new VideoItem();
		Bitmap addImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_photo_blue);
		addImage = Utility.tintImage(addImage, ContextCompat.getColor(context, R.color.add_image_button_color));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        addImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
		takeVideoItem.setThumbImage(stream.toByteArray());
        if(ConfigLookup.capture3d(context)){
            takeVideoItem.setTitle(context.getString(R.string.text_video_3d) + " 1");
        } else {
            takeVideoItem.setTitle(context.getString(R.string.text_video) + " 1");
        }
		takeVideoItem.setSubtitle("");
		takeVideoItem.setType(VIDEO_TYPE.ADD_VIDEO_BUTTON);
		return takeVideoItem;
	}


	/**
	 * Only drops the cached reference; a tile already in the list stays there.
	 */
	public void resetTakeVideoItem(){
		this.takeVideoItem = null;
	}

    /**
     * Unlike setVideoItemList, this swaps in the list without a null check or tile and does not
     * notify the view.
     */
    public void updateVideoList(List<VideoItem> videoList){

        this.videoItemList = videoList;

    }

}
