/*
 * Velocity resource loader that treats each template name as a filesystem path, serving it as a
 * buffered stream and using the file's modification time for cache checks; getResourceStream
 * relies on openStream returning null to raise ResourceNotFoundException.
 */
package com.taldatec.common.velocity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;

public class TemplateLoader extends ResourceLoader 
{
	
	@Override
	public long getLastModified(Resource resource) {
        File file = new File(resource.getName());
        if (file.canRead())
		    return file.lastModified();
        // Missing or unreadable files report 0.
        return 0;
	}

	@Override
	public InputStream getResourceStream(String source) throws ResourceNotFoundException {
		InputStream is = openStream(source);
		if (is == null) {
			throw new ResourceNotFoundException(source);
		}
		return is;
	}

	@Override
	public void init(ExtendedProperties config) {
	}

    private InputStream openStream(String path) {
        try {
        	File file = new File(path);
            // canRead is also false for missing files; the catch covers a file vanishing between
            // this check and the open.
            if (!file.canRead()) return null;
            return new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException fnfe) {
            return null;
        }
    }

    @Override
    public boolean isSourceModified(Resource resource) {
        File file = new File(resource.getName());
        if (file.canRead()) {
        	// Any difference, older or newer, counts as modified.
        	return (file.lastModified() != resource.getLastModified());
        	
        }
        // An unreadable file always reports modified.
        return true;
    }
	

}
