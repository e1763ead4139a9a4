package picker;

/**
 * A page of MediaPickActivity. The activity tells every page when the pager moves and when the
 * tab of the page shown is tapped again.
 */
public interface MediaPickerItem {

   void onPageChanged();

   void onTabReselected();

   /**
    * The host of the pages. Null paths mean the user cancelled.
    */
   interface SelectionListener {
      void onMediaSelected(String... paths);
   }
}
