package net.obvalia.tv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.result.SharedHelpers;
import androidx.emoji2.text.p_2;
import androidx.leanback.app.i_2;
import androidx.leanback.widget.ArrayObjectAdapter;

import app.brivozo.FrontCardPresenter;
import app.brivozo.FrontGridPresenter;
import brivozo.SessionGridListener;
import app.dispatch.MultiComparator;
import app.license.AppLog;

import net.dortevo.xctool.ClientState;

/*
 * GridFragment with sessions boxes for connection
 */
public class FrontTVGridFragment extends i_2
{
    // Private
    private static final String TAG = "FrontTVGridFragment";
    /**
     * Created in t, so it is null before t runs.
     */
    public ArrayObjectAdapter adapter;
    /**
     * Set in s only when SharedHelpers.isActivity accepts the context, and cleared in w. Callers
     * must allow for null.
     */
    public SessionGridListener activityCallback;
    /**
     * FrontTVActivity also uses this comparator to sort sessions before it fills the adapter.
     */
    public final MultiComparator sessionComparator;

    //---------------------------------------------------------------------------------------------
    public FrontTVGridFragment()
    {
        super();
        this.sessionComparator = new MultiComparator( 2 );
    }

    //*********************************************************************************************//
    //* @CALLBACK Activity                                                                       *//
    //*********************************************************************************************//
    @Override
    public final void s( Context context )
    {
        super.s( context );
        AppLog.debug( TAG, "onAttach" );
        if ( SharedHelpers.isActivity( context ) )
        {
            // Throws ClassCastException unless the host activity implements SessionGridListener.
            this.activityCallback = ( SessionGridListener )( Activity )context;
        }
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public final void t( Bundle savedInstanceState )
    {
        super.t( savedInstanceState );
        FrontGridPresenter presenterGrid = new FrontGridPresenter( this );
        presenterGrid.columnCount = 4;
        presenterGrid.shadowEnabled = false;
        super.o0 = presenterGrid;
        presenterGrid.rowPresenter = super.u0;
        if ( super.q0 != null )
        {
            presenterGrid.headerPresenter = super.q0;
        }

        final FrontCardPresenter cardPresenter = new FrontCardPresenter();
        cardPresenter.needsFocus = true;
        adapter = new ArrayObjectAdapter( cardPresenter );
        super.n0 = adapter;

        if ( super.p0 != null )
        {
            super.o0.onBindViewHolder( super.p0, adapter );
            if ( super.s0 != -1 )
            {
                super.p0.c.setSelectedPosition( super.s0 );
            }
        }

        super.q0 = new p_2( 29, this );
        if ( super.o0 != null )
        {
            super.o0.headerPresenter = super.q0;
        }
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public final void w()
    {
        super.C = true;
        AppLog.debug( TAG, "onDetach" );
        this.activityCallback = null;
    }

    //*********************************************************************************************//
    //* @LAYOUT buttons                                                                          *//
    //*********************************************************************************************//
    @Override
    public final void q()
    {
        super.C = true;
        // Each call appends one blank XCSession at the end, so repeated calls add more boxes.
        int position = adapter.size();
        adapter.add( position, new ClientState() );
        adapter.notifyArrayItemRangeChanged( 0, 1 );
    }

    //---------------------------------------------------------------------------------------------
    public final void updateSession( ClientState session )
    {
        // session must not be null, because its id is read for the log line.
        AppLog.debug( TAG, "updateSession session " + session.sessionId.getHexString() );

        // Check session
        for ( int i = 0 ; i < adapter.size() ; i++ )
        {
            // Items are matched by equals. Only the first match is refreshed, and an unmatched
            // session changes nothing. Every item must be an XCSession or the cast throws.
            if ( ( ( ClientState )adapter.get( i ) ).equals( session ) == true )
            {
                adapter.notifyArrayItemRangeChanged( i, 1 );
                break;
            }
        }
    }

}
