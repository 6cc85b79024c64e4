/*
 * Fills the emoji picker grid with one image cell per drawable id in AlbumUtils.emojiIcons, and
 * identifies cells only by position.
 */
package com.melneria.snap.photo.album.snaptext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melneria.snap.photo.album.R;
import com.melneria.snap.photo.album.utils.AlbumUtils;

public final class EmojiGridAdapter extends BaseAdapter {

    private Context context;
    private int[] emojiIds;
    LayoutInflater inflater;
    ImageView iconView;


    public EmojiGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        emojiIds = AlbumUtils.emojiIcons;
    }

    @Override
    public int getCount() {
        // The activity's item click reads the same array by position, so a tapped cell and the
        // inserted emoji match.
        return emojiIds.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; position alone identifies the emoji.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled cells are reused; a new one is inflated without a parent.
        if (view == null)
            view = inflater.inflate(R.layout.text_stickerrow, null);

        iconView = (ImageView) view.findViewById(R.id.img);
        iconView.setImageResource(emojiIds[position]);
        return iconView;
    }

}
