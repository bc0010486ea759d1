/*
 * Builds a screen listing the current topic and up to four related movies as tappable rows, and
 * sends a tap on a row to the movie player screen. onCreate reads the current topic from the
 * content manager, lays out a topic row followed by four movie rows with borders between them, and
 * attaches one shared touch listener that finds each row's holder through its view tag. gotoTopic
 * and gotoRelated turn a row into an Item and hand it to gotoMovie, which opens the play screen.
 * getInitialDelay and localTest override base-activity hooks, picking a random delay and a random
 * row to open.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class RelatedMoviesActivity extends EvveNixActivity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // Read before the base onCreate resets it.
        boolean removePrevious = PurchaseManager.getInstance().shouldRemovePrevious;
        super.onCreate( savedInstanceState );

        ContextData contextData = HistoryManager.getInstance().getCurrentItem();

        // If we need to remove the movie history
        if( removePrevious )
            HistoryManager.getInstance().removePreviousHistory();

        // The header reads today's movies when the current history item's screen is todays_movies
        // or the purchase manager asks for it, and related movies otherwise.
        if( contextData.screen.equalsIgnoreCase( "todays_movies" ) || PurchaseManager.getInstance().shouldShowTodaysMovies() )
            setHeader( "todays_movies" );
        else setHeader( "related_movies" );

        setButton( 0, "main_menu" );
        setButton( 1, "featured_movie" );
        setButton( 2, "browse_movies" );
        setButton( 3, "search" );

        loadContent( R.id.relatedmovies_layout, R.layout.relatedmovies_layout );

        // One listener serves every row. It returns true for each event so the row keeps getting
        // the move and release events of a gesture. It reads the row's MovieHolder from the view
        // tag, so any row given this listener must carry a holder tag.
        View.OnTouchListener listener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                float x = event.getX();
                float y = event.getY();

                Rect rect = new Rect();
                // The hit test uses the view's visible rect in local coordinates, matching the
                // event's local x and y, so dragging a finger off the row clears the highlight.
                v.getLocalVisibleRect( rect );
                boolean inside = rect.contains( (int)x, (int)y );

                boolean up = false;

                switch( event.getAction() & MotionEvent.ACTION_MASK )
                {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a release inside the cell counts as a tap
                        up = inside;
                        inside = false;
                        break;
                    // Cancel and any other action drop the highlight without counting a tap.
                    default:
                        inside = false;
                        break;
                }

                MovieHolder movieHolder = (MovieHolder)v.getTag();

                View cover = movieHolder.cover;

                // The cover tint shows the pressed state: tinted while a finger is down inside the
                // row, cleared on release or when the finger leaves.
                if( inside )
                    cover.setBackgroundColor( EvveNixApp.getContext().getResources().getColor( R.color.free_image_pressed ) );
                else cover.setBackgroundColor( Color.TRANSPARENT );

                if( up )
                {
                    Global.getInstance().playClick();

                    // The holder tag picks the target; for example a release on the row tagged
                    // related2 opens the third related movie.
                    if( movieHolder.tag.equals( "topic" ) )
                        gotoTopic();
                    if( movieHolder.tag.equals( "related0" ) )
                        gotoRelated( 0 );
                    if( movieHolder.tag.equals( "related1" ) )
                        gotoRelated( 1 );
                    if( movieHolder.tag.equals( "related2" ) )
                        gotoRelated( 2 );
                    if( movieHolder.tag.equals( "related3" ) )
                        gotoRelated( 3 );
                }

                return true;
            }
        };

        LinearLayout layout = (LinearLayout)findViewById( R.id.relatedmovies_content );

        // currentTopic is dereferenced directly below, so a topic must be set before this screen
        // opens.
        Content.Topic catTopic = ContentManager.getInstance().content.currentTopic;

        ItemCellLayout topic = new ItemCellLayout( this, 600, 126, 0 );
        topic.addIcon( this, 23, 23, 80, 80, Global.Image, Global.Loader );
        topic.addText( this, 130, 0, 455, 126, "", 28, Global.interstate_black, Typeface.NORMAL, R.color.white, Global.Text );
        topic.setText( catTopic.title.toUpperCase(), Global.Text );
        topic.setIcon( catTopic.iconUrl, Global.Image, Global.Loader );
        topic.setOnTouchListener( listener );
        topic.setBackgroundResource( R.drawable.all_related_movie_background_1 );

        // The cover is laid over the whole row inside the cell's first child, a RelativeLayout,
        // and added after the icon and text so its tint draws on top of them.
        View topicCover = new View( this );
        RelativeLayout relativeLayout = (RelativeLayout)topic.getChildAt( 0 );
        relativeLayout.addView( topicCover );
        MovieHolder topicHolder = new MovieHolder();
        topicHolder.cover = topicCover;
        topicHolder.tag = "topic";
        topic.setTag( topicHolder );
        Global.setPosition( topicCover, 0, 0, 600, 126 );
        // The topic cover starts with the pressed tint and keeps it until the first touch event on
        // the row resets it.
        topicCover.setBackgroundColor( EvveNixApp.getContext().getResources().getColor( R.color.free_image_pressed ) );

        layout.addView( topic );

        FrameLayout border = Global.getFrameLayout( this, FrameLayout.LayoutParams.MATCH_PARENT, Global.getPx( 4 ), 0 );
        border.setBackgroundColor( EvveNixApp.getContext().getResources().getColor( R.color.border ) );
        layout.addView( border );

        //// Loop through movies and add them all ////
        int max = 0;
        // max counts the related movies that exist; a null list gives zero, so all four rows are
        // drawn empty.
        if( catTopic.relatedMovies != null )
            max = catTopic.relatedMovies.size();
        // Four movie rows are always added so the layout stays fixed; rows at or past max get only
        // a background, with no listener, text or holder.
        for( int i = 0; i < 4; i++ )
        {
            ItemCellLayout movie = new ItemCellLayout( this, 600, 124, 0 );

            // Backgrounds are looked up by name, so row i uses all_related_movie_background_(i+2):
            // row 0 gets _2 and row 3 gets _5, following the topic's _1.
            movie.setBackgroundResource( Global.getResId( "all_related_movie_background_" + (i+2), R.drawable.class) );

            // A border goes before every row but the first, since the border after the topic row
            // already sits above row 0.
            if( i != 0 )
            {
                FrameLayout rowBorder = Global.getFrameLayout( this, FrameLayout.LayoutParams.MATCH_PARENT, Global.getPx( 4 ), 0 );
                rowBorder.setBackgroundColor( EvveNixApp.getContext().getResources().getColor( R.color.border ) );
                layout.addView( rowBorder );
            }

            if( i < max )

            {
                movie.addIcon( this, 22, 22, 80, 80, Global.Image, Global.Loader );
                movie.addText( this, 130, 0, 455, 124, "", 28, Global.interstate_black, Typeface.NORMAL, R.color.related_topics, Global.Text );
                movie.setText( catTopic.relatedMovies.get( i ).name.toUpperCase(), Global.Text );
                movie.setIcon( catTopic.relatedMovies.get( i ).iconUrl, Global.Image, Global.Loader );
                movie.setTag( "related" + i );
                movie.setOnTouchListener( listener );


                View cover = new View( this );
                relativeLayout = (RelativeLayout)movie.getChildAt( 0 );
                relativeLayout.addView( cover );

                Global.setPosition( cover, 0, 0, 600, 124 );
                cover.setBackgroundColor( Color.TRANSPARENT );

                // The holder replaces the string tag set above, and its tag, related0 to related3,
                // is what the listener matches.
                MovieHolder movieHolder = new MovieHolder();
                movieHolder.cover = cover;
                movieHolder.tag = "related" + i;
                movie.setTag( movieHolder );
            }
            layout.addView( movie );
        }
    }

    /**
     * Per-row state the touch listener reads: the overlay view to tint and the string naming which
     * entry the row opens.
     */
    public class MovieHolder
    {
        View cover;
        String tag;
    }

    public void gotoTopic()
    {
        Content.Topic catTopic = ContentManager.getInstance().content.currentTopic;
        Item item = new Item( catTopic.title, catTopic.iconUrl, catTopic.dataUrl );
        gotoMovie( item );
    }

    /**
     * Returns without navigating when there is no topic, no related list or a null entry; num must
     * still be within the list, since get runs before the null check.
     */
    public void gotoRelated( int num )
    {
        Content.Topic catTopic = ContentManager.getInstance().content.currentTopic;
        if( catTopic == null )
            return;
        if( catTopic.relatedMovies == null )
            return;
        if( (Item)catTopic.relatedMovies.get( num ) == null )
            return;
        Item item = new Item( catTopic.relatedMovies.get( num ).name, catTopic.relatedMovies.get( num ).iconUrl, catTopic.relatedMovies.get( num ).dataUrl );
        gotoMovie( item );
    }

    /**
     * Both navigation paths end here, opening the play_the_movie screen for the item through the
     * screen manager.
     */
    public void gotoMovie( Item item )
    {
        ContextData contextData;
        contextData = new ContextDataMovie( "play_the_movie", item, false, false );
        ScreenManager.getInstance().gotoScreen( this, contextData );
    }

    @Override
    public int getInitialDelay()
    {
        // Adds 50 per step of the random value modulo 100 to a base of 1000; a remainder of 7
        // gives 1000 + 350 = 1350.
        return 1000 + (Global.getRndInt() % 100) * 50;
    }

    @Override
    public int localTest()
    {
        // When the random value is a multiple of 8, the base class's test runs instead of a row
        // pick.
        if( Global.getRndInt() % 8 == 0 )
        {
            return super.localTest();
        }

        // Choice 0 picks the topic, 1 to 4 pick related movies 0 to 3; a choice past the related
        // movies in the list picks the topic.
        int choice = Global.getRndInt() % 5;
        if( ContentManager.getInstance().content.currentTopic.relatedMovies == null
                || choice > ContentManager.getInstance().content.currentTopic.relatedMovies.size() )
            choice = 0;

        if( choice == 0 )
        {
            didTest( "Selected related topic " + ContentManager.getInstance().content.currentTopic.title );
            gotoTopic();
            return 0;
        } else
        {
            // choice is between 1 and the list size here, so index choice - 1 is in range; with
            // two related movies, choices 1 and 2 open movies 0 and 1.
            didTest( "Selected related topic " + ContentManager.getInstance().content.currentTopic.relatedMovies.get( choice - 1 ).name );
            gotoRelated( choice - 1 );
            return 0;
        }
    }
}
