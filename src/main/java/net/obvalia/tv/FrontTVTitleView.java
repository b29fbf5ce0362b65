package net.obvalia.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.leanback.widget.TitleViewAdapter;
import androidx.leanback.widget.j2_2;

import net.alfacastx.R;

/*
 * TitleView for application title bar
 */
public class FrontTVTitleView extends RelativeLayout implements TitleViewAdapter.Provider
{
    public final j2_2 adapter;

    public FrontTVTitleView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        // A single adapter is created before inflation and returned by every getTitleViewAdapter
        // call.
        this.adapter = new j2_2( this, 1 );
        LayoutInflater.from( context ).inflate( R.layout.tv_front_title_view, this );
    }

    /**
     * The argument is ignored, so the shown title is whatever the inflated layout holds.
     */
    public void setTitle( CharSequence titleText )
    {
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter()
    {
        return this.adapter;
    }

}
