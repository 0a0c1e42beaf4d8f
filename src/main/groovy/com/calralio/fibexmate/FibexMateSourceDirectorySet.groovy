/*
 * A source directory set for one source set that collects .fbm files from src/<name>/fibexmate and
 * is labelled "<name> FibexMate source".
 */
package com.calralio.fibexmate

import org.gradle.api.internal.file.DefaultSourceDirectorySet
import org.gradle.api.internal.file.FileResolver
import org.gradle.api.internal.file.collections.DefaultDirectoryFileTreeFactory
import org.gradle.api.internal.file.collections.DirectoryFileTreeFactory

class FibexMateSourceDirectorySet extends DefaultSourceDirectorySet {

    FibexMateSourceDirectorySet(String name, FileResolver fileResolver) {
        super(name,
              String.format('%s FibexMate source', name),
              fileResolver,
              new DefaultDirectoryFileTreeFactory())

        srcDir "src/${name}/fibexmate"
        // The pattern has no ** prefix, so only files directly inside that directory match.
        include '*.fbm'

    }
}
