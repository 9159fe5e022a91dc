/*
 * Part of the db4o stand-in (see Db4oEmbedded): an object container that keeps its stored
 * objects in memory and writes them, as one XStream object graph, to its file on commit and
 * close.
 */
package com.db4o;

import com.db4o.query.Predicate;
import com.db4o.types.Blob;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.security.AnyTypePermission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FileObjectContainer implements ObjectContainer {

    private final File file;
    private final File blobDir;
    private final XStream xstream = new XStream();
    /** Stored objects in the order they were stored, and the same objects by identity. */
    private final List<Object> stored = new ArrayList<Object>();
    private final Set<Object> storedSet = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    FileObjectContainer(File file, File blobDir) {
        this.file = file;
        this.blobDir = blobDir != null ? blobDir : file.getAbsoluteFile().getParentFile();
        xstream.addPermission(AnyTypePermission.ANY);
        xstream.setMode(XStream.ID_REFERENCES);
        // the JDK's shared empty list cannot be read by reflection: it is written as a mark and read back as itself
        xstream.addImmutableType(Collections.EMPTY_LIST.getClass(), false);
        xstream.registerConverter(new Converter() {
            @Override
            public boolean canConvert(Class type) {
                return type == Collections.EMPTY_LIST.getClass();
            }

            @Override
            public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
            }

            @Override
            public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
                return Collections.EMPTY_LIST;
            }
        });
        // a deleted object that a stored one still refers to is written as a mark and read back as null
        final ReflectionConverter reflection = new ReflectionConverter(xstream.getMapper(), xstream.getReflectionProvider());
        xstream.registerConverter(new Converter() {
            @Override
            public boolean canConvert(Class type) {
                return type != null && isStorableClass(type) && reflection.canConvert(type) && type != FileBlob.class;
            }

            @Override
            public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
                if (storedSet.contains(source)) {
                    reflection.marshal(source, writer, context);
                } else {
                    writer.addAttribute("deleted", "true");
                }
            }

            @Override
            public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
                return reader.getAttribute("deleted") != null ? null : reflection.unmarshal(reader, context);
            }
        }, XStream.PRIORITY_LOW);
        // Every stored object is read back into memory here, when the container opens, whereas
        // db4o reads objects from its file only as queries return them.
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                List<?> objects = (List<?>) xstream.fromXML(in);
                stored.addAll(objects);
                storedSet.addAll(objects);
                walk(objects, false);
            } catch (IOException ex) {
                throw new IllegalStateException("Cannot read " + file, ex);
            }
        }
    }

    @Override
    public synchronized void store(Object obj) {
        walk(obj, true);
    }

    /**
     * Points the blobs reachable from the root at the blob directory. To store, it also registers
     * every reachable object that is not registered yet and gives each null Blob field a blob.
     */
    private void walk(Object root, boolean store) {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        Deque<Object> todo = new ArrayDeque<Object>();
        todo.push(root);
        while (!todo.isEmpty()) {
            Object o = todo.pop();
            if (!seen.add(o)) {
                continue;
            }
            if (o instanceof FileBlob) {
                ((FileBlob) o).setDir(blobDir);
                continue;
            }
            if (store && storedSet.add(o)) {
                stored.add(o);
            }
            if (o instanceof Collection) {
                pushAll((Collection<?>) o, todo);
            } else if (o instanceof Map) {
                pushAll(((Map<?, ?>) o).keySet(), todo);
                pushAll(((Map<?, ?>) o).values(), todo);
            } else if (o instanceof Object[]) {
                pushAll(Arrays.asList((Object[]) o), todo);
            } else {
                addFields(o, todo, store);
            }
        }
    }

    private static void pushAll(Collection<?> values, Deque<Object> todo) {
        for (Object value : values) {
            push(value, todo);
        }
    }

    private static void push(Object value, Deque<Object> todo) {
        if (value != null && (value instanceof FileBlob || value instanceof Collection || value instanceof Map
                || value instanceof Object[] || isStorableClass(value.getClass()))) {
            todo.push(value);
        }
    }

    private void addFields(Object o, Deque<Object> todo, boolean store) {
        for (Class<?> c = o.getClass(); c != null && isStorableClass(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                        || f.getType().isPrimitive()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(o);
                    if (store && value == null && f.getType() == Blob.class) {
                        value = new FileBlob(blobDir);
                        f.set(o, value);
                    }
                    push(value, todo);
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    /** Classes outside the JDK; strings, dates and numbers are kept only as values of the objects that hold them. */
    private static boolean isStorableClass(Class<?> c) {
        String name = c.getName();
        return !c.isArray() && !c.isEnum() && !name.startsWith("java.") && !name.startsWith("javax.")
                && !name.startsWith("jdk.") && !name.startsWith("sun.");
    }

    @Override
    public synchronized void delete(Object obj) {
        if (storedSet.remove(obj)) {
            stored.removeIf(o -> o == obj);
        }
    }

    @Override
    public synchronized <T> ObjectSet<T> query(Class<T> clazz) {
        ResultSet<T> result = new ResultSet<T>();
        for (Object o : stored) {
            if (clazz.isInstance(o)) {
                result.add(clazz.cast(o));
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> ObjectSet<T> query(Predicate<T> predicate) {
        ResultSet<T> result = new ResultSet<T>();
        for (Object o : query(predicate.extentType())) {
            if (predicate.match((T) o)) {
                result.add((T) o);
            }
        }
        return result;
    }

    @Override
    public synchronized void commit() {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            try (OutputStream out = Files.newOutputStream(tmp.toPath())) {
                // Each commit writes every stored object, not only the ones changed since the last
                // commit as db4o does.
                xstream.toXML(new ArrayList<Object>(stored), out);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot write " + file, ex);
        }
    }

    @Override
    public synchronized boolean close() {
        commit();
        return true;
    }

    private static class ResultSet<T> extends ArrayList<T> implements ObjectSet<T> {
    }
}
