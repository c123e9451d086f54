/*
 * Re-encodes deflate-compressed text files by inflating the content and decoding it with the
 * platform default charset, then encoding it in a charset named on the command line and deflating
 * it again. main checks its two arguments and walks a file or directory tree. Each .hsx file found
 * is paired with a .bk path, and the encoder reads from that path while writing over the original.
 */
package com.miretra.io.codec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import com.miretra.util.io.CopyFile;

public class FileEncoder {

  public FileEncoder(File input,File output,String encoding) throws Exception {

    OutputStream os = deflatingStream(new FileOutputStream(output));
    Writer out = new OutputStreamWriter(
        os,
        encoding
    );

    // No charset is given here, so the input is decoded with the platform default; only the output
    // uses the requested encoding.
    Reader in = new InputStreamReader(
        inflatingStream(new FileInputStream(input))
    );
    
    // Copies 128 chars at a time, writing only the n chars that read returned, so a short final
    // read is handled.
    char[] cbuf = new char[128];
    int n;
    try {
      while(  ( n = in.read(cbuf) ) != -1) {
        out.write(cbuf, 0, n);
      }
    } catch (Exception e) {
      System.err.println(e.getMessage());
      throw e;
    } finally {
      // Closing the writer flushes its pending chars through the deflater, which then writes the
      // compressed trailer.
      if(out!=null) out.close();
      if(os!=null) os.close();   
      if(in!=null) in.close();
    }
  }

  /**
   * Wraps a stream so that its content is inflated when read.
   * @param stream
   * @return an inflating InputStream
   * @throws IOException
   */
  public InputStream inflatingStream(InputStream stream) throws IOException {

    BufferedInputStream bis = new BufferedInputStream(stream);
    return new InflaterInputStream(bis);

    
  }
  /**
   * 
   * Wraps an output stream so that what is written
   * to it is deflated.
   * @param stream
   * @return a deflating OutputStream
   * @throws IOException
   */
  public OutputStream deflatingStream(OutputStream stream) throws IOException {

    BufferedOutputStream bos = new BufferedOutputStream(stream);
    return new DeflaterOutputStream(bos);  
 
    
  }
  
  public static void main(String[] args) {

    try {
      if(args.length!=2) {
        throw new IllegalArgumentException(
            "[error] usage: java Encode.class <dir or file> <charset e.g. UTF-8 >");
      }
      
      File filedir = new File(args[0]);
      
      if( !filedir.exists() ) {
        throw new IllegalArgumentException(
        "[error] <dir or file> does not exist");
      }
      
      String encoding = args[1];
      
      System.out.println("--> Starting");
      
      encodeTree(filedir,encoding);
        
      System.out.println("--> Finished");
      
    } catch (Exception e) {
      System.err.println( e.getMessage() );
      e.printStackTrace();
      System.exit(1);
    }     
  }
  
  private static void encodeTree(File filedir,String encoding) throws Exception {
    
    // Only regular files whose path ends in .hsx are converted, other files are skipped, and
    // directories are recursed into; starting at a, the file a/b/x.hsx is reached two calls down.
    if( filedir.isFile() && 
        filedir.getAbsolutePath().endsWith(".hsx")) {
      
      System.out.println("--> Encoding "+ filedir.getAbsolutePath() +
          " as \""+encoding+"\"");
      
      String basepath = filedir.getAbsolutePath();
      File bak = new File(basepath + ".bk");
      // Runs before the encoder, because the encoder reads from bak and opening its output
      // truncates the original file.
      new CopyFile(filedir,bak);
      new FileEncoder(bak,filedir,encoding);
       
      
    } else {
      if( filedir.isDirectory() ) {
        File[] c = filedir.listFiles();
        for (int i = 0; i < c.length; i++) {
          encodeTree(c[i],encoding);
          
        }
      }     
    }
  }

}
