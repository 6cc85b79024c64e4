/*
 * Feeds a grid of drawable resources: the constructor picks one of the AlbumUtils image arrays by
 * type code, and getView binds each position's resource id into a recycled item_image view. The
 * nested ViewHolder caches the ImageView in the view's tag, and StickerAdapter uses the same
 * holder with the same layout.
 */
package com.melneria.snap.photo.album;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melneria.snap.photo.album.utils.AlbumUtils;

    public final class ImageAdapter extends BaseAdapter {
     
        Context context;
        int type;
        LayoutInflater inflater;
        int[] images;
         
        public ImageAdapter(Context context,int type) {
            this.context = context;
            this.type = type;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            switch(type) {
            	case 10:
            		images = AlbumUtils.imageSet10;
            		break;
            	case 11:
            		images = AlbumUtils.imageSet11;
            		break;
            	default:
            		break;
            }
        }
         
        @Override
        public final int getCount() {
        	
            return images.length;
        }

        @Override
        public final Object getItem(int position) { 
            // Returns the resource id boxed as an Integer, not a drawable.
            return images[position];
        } 

        @Override
        public final long getItemId(int position) {
            return position;
        }
 
        static final class ViewHolder {
        	ImageView image;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
 
        	ViewHolder holder;
        	View view = convertView;
        	
        	// A new view is inflated and its ImageView looked up only once; a recycled view
        	// returns its holder from the tag, so findViewById is skipped.
        	if (view == null) {
        		view = inflater.inflate(R.layout.item_image, null);
        	
        		holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.sticker_image);
				holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);	
				view.setTag(holder);
				
			 }
			 else {
				holder = (ViewHolder) view.getTag();
			 }

        	// Background and image are set on every bind because a recycled view still shows the
        	// drawable of the position it held before.
        	holder.image.setBackgroundColor(Color.WHITE);
        	holder.image.setImageResource(images[position]);
            return view;
        }
    }
