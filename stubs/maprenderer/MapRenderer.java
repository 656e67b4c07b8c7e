/*
 * Stand-in for the Google Maps renderer that lives in the Google Play services app, which no
 * registry serves. The Maps client (play-services-maps 17.0.0) is real; this answers its renderer
 * calls in-process: it draws nothing, keeps what the app hands the map (markers, lines, polygons,
 * circles, camera, map type, click listeners) where a run can read it, and delivers a map, marker
 * or polygon tap. install() puts it on the phone; the host (tests, start command) calls it.
 */
package maprenderer;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzbd;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.internal.zze;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapRenderer {

    /** One thing drawn on the map; its properties are kept under the names of their setters. */
    public static class Shape {
        public final String kind;
        public final String id;
        public final Map<String, Object> properties = new HashMap<>();
        public Object tag;
        public boolean removed;
        Object delegate;

        Shape(String kind, String id) {
            this.kind = kind;
            this.id = id;
        }

        public LatLng position() { return (LatLng) properties.get("Position"); }

        public String title() { return (String) properties.get("Title"); }

        @SuppressWarnings("unchecked")
        public List<LatLng> points() { return (List<LatLng>) properties.get("Points"); }

        public int fillColor() { return (Integer) properties.get("FillColor"); }
    }

    public static MapRenderer current;

    public final List<Shape> shapes = new ArrayList<>();
    public LatLng cameraTarget = new LatLng(0, 0);
    public float cameraZoom = 0;
    public int mapType = 1;
    public boolean mapHandedOut;
    private zzaj mapClickListener;
    private zzar markerClickListener;
    private zzbd polygonClickListener;
    private Object map;

    /** Installs a new renderer for the Maps client and returns it. */
    public static MapRenderer install() throws ReflectiveOperationException {
        MapRenderer renderer = new MapRenderer();
        Object cameraFactory = renderer.proxy(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class,
                (p, m, a) -> ObjectWrapper.wrap(new Object[]{m.getName(), a}));
        Object bitmapFactory = renderer.proxy(com.google.android.gms.internal.maps.zze.class,
                (p, m, a) -> ObjectWrapper.wrap(new Object[]{m.getName(), a}));
        renderer.map = renderer.proxy(com.google.android.gms.maps.internal.IGoogleMapDelegate.class, renderer::onMapCall);
        Object creator = renderer.proxy(zze.class, (p, m, a) -> {
            switch (m.getName()) {
                case "zzc": return renderer.proxy(m.getReturnType(), renderer::onFragmentCall);
                case "zze": return cameraFactory;
                case "zzf": return bitmapFactory;
                default: return defaultValue(m);
            }
        });
        Field creatorField = zzbz.class.getDeclaredField("zzcl");
        creatorField.setAccessible(true);
        creatorField.set(null, creator);
        CameraUpdateFactory.zza((com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate) cameraFactory);
        BitmapDescriptorFactory.zza((com.google.android.gms.internal.maps.zze) bitmapFactory);
        current = renderer;
        return renderer;
    }

    /** What is on the map now, of one kind: "marker", "polyline", "polygon" or "circle". */
    public List<Shape> drawn(String kind) {
        List<Shape> out = new ArrayList<>();
        for (Shape shape : shapes) {
            if (shape.kind.equals(kind) && !shape.removed) out.add(shape);
        }
        return out;
    }

    public void tapMap(LatLng latLng) throws Exception {
        mapClickListener.onMapClick(latLng);
    }

    public boolean tapMarker(Shape marker) throws Exception {
        return markerClickListener.zza((com.google.android.gms.internal.maps.zzt) marker.delegate);
    }

    public void tapPolygon(Shape polygon) throws Exception {
        polygonClickListener.zza((com.google.android.gms.internal.maps.zzw) polygon.delegate);
    }

    private Object onFragmentCall(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "onCreateView":
                LayoutInflater inflater = (LayoutInflater) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                // onCreateView gives back an empty FrameLayout, so nothing is drawn, whereas the
                // Google Maps renderer fills the view with the map.
                return ObjectWrapper.wrap(new FrameLayout(inflater.getContext()));
            case "getMapAsync":
                handMap((zzap) args[0]);
                return null;
            case "getMap": return map;
            case "isReady": return true;
            default: return defaultValue(method);
        }
    }

    private Object onMapCall(Object proxy, Method method, Object[] args) throws Exception {
        switch (method.getName()) {
            case "addMarker": {
                MarkerOptions o = (MarkerOptions) args[0];
                return add("marker", method, "Position", o.getPosition(), "Title", o.getTitle(),
                        "Icon", o.getIcon() == null ? null : ObjectWrapper.unwrap(o.getIcon().zzb()));
            }
            case "addPolyline": {
                PolylineOptions o = (PolylineOptions) args[0];
                return add("polyline", method, "Points", new ArrayList<>(o.getPoints()), "Color", o.getColor());
            }
            case "addPolygon": {
                PolygonOptions o = (PolygonOptions) args[0];
                return add("polygon", method, "Points", new ArrayList<>(o.getPoints()), "FillColor", o.getFillColor(),
                        "Clickable", o.isClickable());
            }
            case "addCircle": {
                CircleOptions o = (CircleOptions) args[0];
                return add("circle", method, "Center", o.getCenter(), "Radius", o.getRadius());
            }
            case "moveCamera":
            case "animateCamera":
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                moveCamera((Object[]) ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                return null;
            // The reported camera always has zero tilt and bearing, where the Maps API reports the
            // camera's real tilt and bearing.
            case "getCameraPosition": return new CameraPosition(cameraTarget, cameraZoom, 0, 0);
            case "setMapType": mapType = (Integer) args[0]; return null;
            case "getMapType": return mapType;
            case "clear": for (Shape shape : shapes) shape.removed = true; return null;
            case "setOnMapClickListener": mapClickListener = (zzaj) args[0]; return null;
            case "setOnMarkerClickListener": markerClickListener = (zzar) args[0]; return null;
            case "setOnPolygonClickListener": polygonClickListener = (zzbd) args[0]; return null;
            case "getMapAsync": handMap((zzap) args[0]); return null;
            // Other map calls do nothing and return false, zero, null or an inert delegate, where
            // the Maps API acts on them.
            default: return defaultValue(method);
        }
    }

    private void handMap(zzap callback) {
        mapHandedOut = true;
        try {
            callback.zza((com.google.android.gms.maps.internal.IGoogleMapDelegate) map);
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private void moveCamera(Object[] update) {
        String name = (String) update[0];
        Object[] a = (Object[]) update[1];
        switch (name) {
            case "newLatLng": cameraTarget = (LatLng) a[0]; break;
            case "newLatLngZoom": cameraTarget = (LatLng) a[0]; cameraZoom = (Float) a[1]; break;
            case "newCameraPosition":
                cameraTarget = ((CameraPosition) a[0]).target;
                cameraZoom = ((CameraPosition) a[0]).zoom;
                break;
            case "zoomTo": cameraZoom = (Float) a[0]; break;
            // Zoom steps are not clamped here, while the Maps API keeps zoom between the map's
            // minimum and maximum levels.
            case "zoomIn": cameraZoom++; break;
            case "zoomOut": cameraZoom--; break;
            // Other updates, such as scrollBy or newLatLngBounds, leave the camera unchanged here,
            // unlike the Maps API, which moves it.
            default: break;
        }
    }

    private Object add(String kind, Method method, Object... properties) {
        Shape shape = new Shape(kind, kind + shapes.size());
        for (int i = 0; i < properties.length; i += 2) {
            shape.properties.put((String) properties[i], properties[i + 1]);
        }
        shape.delegate = proxy(method.getReturnType(), (p, m, a) -> onShapeCall(shape, p, m, a));
        shapes.add(shape);
        return shape.delegate;
    }

    private static Object onShapeCall(Shape shape, Object proxy, Method method, Object[] args) {
        String name = method.getName();
        int count = args == null ? 0 : args.length;
        switch (name) {
            case "remove": shape.removed = true; return null;
            case "getId": return shape.id;
            case "zze": shape.tag = ObjectWrapper.unwrap((IObjectWrapper) args[0]); return null;
            case "zzk": return ObjectWrapper.wrap(shape.tag);
            case "zzg": shape.properties.put("Icon", ObjectWrapper.unwrap((IObjectWrapper) args[0])); return null;
            case "zzb":
            case "zzj":
                return count == 1 ? (Object) (proxy == args[0]) : (Object) System.identityHashCode(proxy);
            default:
                if (name.startsWith("set") && count == 1) {
                    shape.properties.put(name.substring(3), args[0]);
                    return null;
                }
                String property = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : null;
                if (property != null && shape.properties.containsKey(property)) return shape.properties.get(property);
                return defaultValue(method);
        }
    }

    private Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return p == a[0];
                    case "hashCode": return System.identityHashCode(p);
                    default: return type.getName() + " stand-in";
                }
            }
            return handler.invoke(p, m, a);
        });
    }

    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        if (type.isInterface() && type != List.class && android.os.IInterface.class.isAssignableFrom(type)) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (p, m, a) -> m.getDeclaringClass() == Object.class
                            ? (m.getName().equals("equals") ? (Object) (p == a[0]) : m.getName().equals("hashCode") ? (Object) System.identityHashCode(p) : "stand-in")
                            : defaultValue(m));
        }
        return null;
    }
}
