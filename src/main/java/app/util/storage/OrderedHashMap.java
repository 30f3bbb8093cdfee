/*
 * Pairs a HashMap for lookups with a list that keeps keys in insertion order. Both containers must
 * change together: every mutating method updates the list and the map in the same call. Positional
 * methods read the list, while entries and clone expose only the map and so carry no order.
 */
package app.util.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderedHashMap<K,V>{
	
	public HashMap<K,V> map;
	public List<K> keys;

	public OrderedHashMap(int size) {
		keys=new ArrayList<>();
		// The 0.85 load factor lets the map fill further before it resizes than the default of
		// 0.75 would.
		map=new HashMap<>(size,0.85f);
	}

	public OrderedHashMap() {
		this(5);
	}

	public V getLastValue(){
		if(keys.size()>0){
			return map.get(keys.get(keys.size()-1));
		}else{
			return null;
		}
	}

	/**
	 * Returns true only when a previous non-null value was replaced. A new key, or one that was
	 * mapped to null, gives false.
	 */
	public boolean putWithResult(K key,V value){
		V old=putValue(key, value);
		return old!=null;
	}
	
	public void clear() {
		keys.clear();
		map.clear();
	}

	/**
	 * Returns a copy of the map alone, so the key order is lost.
	 */
	public HashMap<K,V> clone() {
		return (HashMap<K,V>) map.clone();
	}

	public boolean containsKey(K key) {
		return map.containsKey(key);
	}

	public Set<Map.Entry<K,V>> entries() {
		return map.entrySet();
	}

	public V get(K key) {
		return map.get(key);
	}

	/**
	 * Any index outside 0..size-1 yields null rather than an exception.
	 */
	public K getKeyAt(int index){
		if(index>=0 && keys.size()>0 && index< keys.size()){
			return keys.get(index);
		}
		return null;
	}

	/**
	 * An existing key is first removed from the order list, which shrinks it by one. A location
	 * one past the new end is then pulled back to the end. For keys [a,b,c], insertAt(3, a, v)
	 * removes a to leave [b,c], clamps 3 to 2, and yields [b,c,a].
	 */
	public void insertAt(int location,K key,V value){
		if(map.containsKey(key)){
			keys.remove(key);
			if(location==keys.size()+1){
				location=keys.size();
			}
		}
		keys.add(location,key);
		map.put(key, value);
	}
	
	public V putValue(K key, V value) {
		V old;
		// Only a new key is appended to the order list, so overwriting a value keeps the key at
		// its original position.
		if(!map.containsKey(key)){
			keys.add(key);
			old = map.put(key, value);
		}else{
			old=map.put(key, value);
		}
		return old;
	}

	public V remove(K key){
		V value=null;
		if(map.containsKey(key)){
			keys.remove(key);
			value= map.remove(key);
		}
		return value;
	}

	public V removeAt(int index) {
		K key=getKeyAt(index);
		if(key!=null)
			return remove(key);
		return null;
	}
	
	public int size() {
		return map.size();
	}

}
