/*
 * Robolectric tests that run ClientFileService against a FileService created in the same process.
 * The client wraps the binder returned by onBind, so every call goes through the binder
 * transaction codes. A single IHandleException appends each reported stack string to errors. Tests
 * can then assert that nothing failed, shown by an empty list, or check the failures in the order
 * they were reported.
 */
package com.welmedex.fileservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.ParcelFileDescriptor;

import com.welmedex.fileservice.client.ClientFileService;
import com.welmedex.fileservice.client.IHandleException;
import com.welmedex.fileservice.server.FileService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileServiceTest {

    private final List<String> errors = new ArrayList<>();
    /**
     * Method reference: each Exeption(stack) call becomes errors.add(stack).
     */
    private final IHandleException handler = errors::add;
    private ClientFileService client;

    @Before
    public void bind() {
        // Only create() runs; onBind is called directly, so no service connection is made.
        ServiceController<FileService> controller = Robolectric.buildService(FileService.class).create();
        client = new ClientFileService(controller.get().onBind(new Intent()));
    }

    private void create(String path, String text) throws IOException {
        // CreateFile returns a ParcelFileDescriptor; the auto-close stream closes that descriptor
        // together with the stream once the text is written.
        try (FileOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(client.CreateFile(path, handler))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String[] sorted(String[] paths) {
        // Recursive results are sorted in place before comparing, so the assertions do not depend
        // on traversal order.
        Arrays.sort(paths);
        return paths;
    }

    @Test
    public void roundTrip() throws IOException {
        // A freshly bound service answers WarmUp with true.
        assertTrue(client.WarmUp());
        assertFalse(client.Exists("/a.txt", handler));
        create("/a.txt", "hello");
        assertTrue(client.Exists("/a.txt", handler));
        try (FileInputStream in = new ParcelFileDescriptor.AutoCloseInputStream(client.OpenFile("/a.txt", handler))) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        client.CreateDirectory("/dir", handler);
        // One MoveFile call both renames and relocates: /a.txt ends up as /dir/b.txt.
        client.MoveFile("/a.txt", "/dir/b.txt", handler);
        assertFalse(client.Exists("/a.txt", handler));
        assertTrue(client.Exists("/dir/b.txt", handler));
        assertTrue(client.GetLastModified("/dir/b.txt", handler) > 0);

        // /dir still holds b.txt, yet Delete removes it, so deletion takes the directory's
        // contents too.
        client.Delete("/dir", handler);
        assertFalse(client.Exists("/dir", handler));
        // No call in this round trip reported an error.
        assertEquals(List.of(), errors);
    }

    @Test
    public void listsFlatAndRecursiveWithAndWithoutFilter() throws IOException {
        client.CreateDirectory("/runs", handler);
        client.CreateDirectory("/runs/blue", handler);
        create("/runs/blue/notes.txt", "n");
        create("/top.log", "t");

        // Non-recursive listing of "/" shows only top.log; with ".txt" it finds nothing, because
        // notes.txt lies two levels down.
        assertArrayEquals(new String[]{"/top.log"}, client.ListFiles("/", null, false, handler));
        assertArrayEquals(new String[]{}, client.ListFiles("/", ".txt", false, handler));
        assertArrayEquals(new String[]{"/runs/blue/notes.txt", "/top.log"},
                sorted(client.ListFiles("/", null, true, handler)));
        // The ".txt" filter keeps notes.txt and drops top.log, and listed paths are full paths
        // from the root.
        assertArrayEquals(new String[]{"/runs/blue/notes.txt"}, client.ListFiles("/", ".txt", true, handler));

        assertArrayEquals(new String[]{"/runs"}, client.ListDirectories("/", null, false, handler));
        // Only /runs sits at the top level, and it does not match "blu".
        assertArrayEquals(new String[]{}, client.ListDirectories("/", "blu", false, handler));
        assertArrayEquals(new String[]{"/runs", "/runs/blue"}, sorted(client.ListDirectories("/", null, true, handler)));
        // "blu" matches the directory blue, so the filter is not an exact-name match.
        assertArrayEquals(new String[]{"/runs/blue"}, client.ListDirectories("/", "blu", true, handler));
        assertEquals(List.of(), errors);
    }

    @Test
    public void errorsReachTheCaller() throws IOException {
        create("/a.log", "a");
        create("/b.log", "b");

        // Listing a file as a directory returns null and reports "is not directory"; listing it
        // for directories does the same.
        assertNull(client.ListFiles("/a.log", null, false, handler));
        assertNull(client.ListDirectories("/a.log", null, true, handler));
        // Moving onto an existing file is refused, and /a.log is still there, as the last
        // assertion confirms.
        client.MoveFile("/a.log", "/b.log", handler);
        // A missing file yields 0 as its last-modified time, along with an error.
        assertEquals(0L, client.GetLastModified("/missing.log", handler));
        // The parent /missing does not exist, so creation fails rather than making the parent
        // directories.
        client.CreateDirectory("/missing/dir", handler);

        // Five calls give five errors in order; the second one, from ListDirectories, is not
        // checked for its text.
        assertEquals(5, errors.size());
        assertTrue(errors.get(0).contains("is not directory"));
        assertTrue(errors.get(2).contains("Destination already exists!"));
        assertTrue(errors.get(3).contains("does not exist!"));
        assertTrue(errors.get(4).contains("Failed to create"));
        assertTrue(client.Exists("/a.log", handler));
    }
}
