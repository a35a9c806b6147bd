package app.resolver;

import app.core.StorageRegistry;

import files.FileResource;
import resolvers.FileResolver;

/**
 * Adapts the shared file registry to the FileResolver interface; it keeps no state of its own.
 */
public class ResourceResolver implements FileResolver {
    
    @Override
    public FileResource resolve(String fileName) {
        // Every call goes straight to the registry, and nothing is cached here.
        return StorageRegistry.files.lookup(fileName);
    }
}
