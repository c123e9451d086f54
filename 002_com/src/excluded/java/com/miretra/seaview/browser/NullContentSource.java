/*
 * Content source that supplies nothing: content, error message and error key are all null. It
 * keeps its host but never reads it.
 */
package com.miretra.seaview.browser;

class NullContentSource implements ContentSource {

   NullContentSource(ContentSourceHost hv) {
      this.owner=hv;
   }
   
   final ContentSourceHost owner;
   
   @Override
   public ViewContent getContent() { return null; }

   @Override
   public String getErrorMessage() { return null; }

   @Override
   public String getErrorKey() { return null; }

}
