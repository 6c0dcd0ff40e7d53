/*
 * Describes one file part for an upload: a key, a display name, a content type, and the data as
 * either a File or an InputStream. Each constructor fills one source and leaves the other null.
 */
package com.belremex.sdk.android.services.rest.request;

import java.io.File;
import java.io.InputStream;

public class FileUpload
	{
		private final String key;
		private final String name;
		private final File file;
		private final InputStream stream;
		private String contentType = "image/jpeg";

		/**
		 * Only the first content-type argument is used and any extra ones are ignored; with none,
		 * the type stays "image/jpeg".
		 */
		public FileUpload(String key, String name, File file, String... contentType) {
			this.key = key;
			this.name = name;
			this.file = file;
			this.stream = null;
			if( contentType != null && contentType.length > 0 )
				this.contentType = contentType[0];
		}
		
		public FileUpload(String key, String name, InputStream stream, String... contentType) {
			this.key = key;
			this.name = name;
			this.file = null;
			this.stream = stream;
			if( contentType != null && contentType.length > 0 )
				this.contentType = contentType[0];
		}
		
		/**
		 * Takes the name from file.getName(), so a null file throws here. Example: new
		 * FileUpload("photo", f) gives name f.getName() and type "image/jpeg".
		 */
		public FileUpload(String key, File file, String... contentType) {
			this( key, file.getName(), file, contentType);
		}
		
		public String getKey() {
			return key;
		}

		public String getName() {
			return name;
		}

		public File getFile() {
			return file;
		}
		
		public InputStream getStream() {
			return stream;
		}

		public String getContentType() {
			return contentType;
		}
		
		public void setContentType(String contentType){
			this.contentType = contentType;
		}
	}
