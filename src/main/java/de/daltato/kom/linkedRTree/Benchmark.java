package de.daltato.kom.linkedRTree;

import de.daltato.kom.linkedRTree.Exception.PositionOutOfScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Compares two query strategies on the same tree and prints timing, query counts and a
 * Matlab-style result dump. All work happens in the constructor.
 */
public class Benchmark {

	int width = 1000;	//Breite der Oberfläche
	int height = width; //Höhe der Oberfläche
	
	/**
	 * Static, so ids keep counting across Benchmark instances in one JVM; ids start at 1.
	 */
	private static int dataCount = 0; //Anzahl der erzeugten Datenelemente
	/**
	 * Datenelement
	 *
	 */
	private class BenchmarkData implements LinkedRTreeLeafInterface,PointInterface{

		private Point p; //Position des Elements
		private LinkedRTreeNode<LinkedRTreeLeafInterface> owner; //Referenz auf den Knoten in dem es enthalten ist.
		private int id; //Eindeutige Identifier des Datenelements
		
		/**
		 * Erzeugt ein neues Testdatenelement
		 */
		public BenchmarkData() {
			// Coordinates lie in [0, width) and [0, height), so every point falls inside the root
			// rectangle.
			this.p = new Point(rand.nextInt(Benchmark.this.width),rand.nextInt(Benchmark.this.height));
			Benchmark.dataCount++;
			this.id = Benchmark.dataCount;
		}
		@Override
		public boolean contains(ShapeInterface shape) {
			return this.p.contains(shape);
		}

		@Override
		public boolean intersects(ShapeInterface shape) {
			return this.p.intersects(shape);
		}

		/**
		 * The move methods are empty, so data elements never change position during the benchmark.
		 */
		@Override
		public void move(PointInterface p) {
		}

		@Override
		public void move(int x, int y) {
		}
		@Override
		public void move(int x, int y,int z) {
		}
		@Override
		public void move(int[] pos) {
		}
		@Override
		public PointInterface getCenter() {
			return this.p.getCenter();
		}
		@Override
		public void setCenter(PointInterface p) {
			this.p.setCenter(p);
			
		}
		@Override
		public void setCenter(int x, int y) {
			p.setCenter(x, y);
			
		}
		@Override
		public void setCenter(int x, int y, int z) {
			
			p.setCenter(x, y, z);
			
		}
		@Override
		public int getArea() {

			return this.p.getArea();
		}
		@Override
		public int getX() {
			return this.p.getX();
		}
		@Override
		public void setX(int x) {
			this.p.setX(x);
			
		}
		@Override
		public int getY() {
			return this.p.getY();
		}
		@Override
		public void setY(int y) {
			this.p.setY(y);
			
		}
		@Override
		public int getZ() {
			// Points here are 2D only; z is always 0 and setZ is ignored.
			return 0;
		}
		@Override
		public void setZ(int z) {
			
		}
		@Override
		public void setOwner(LinkedRTreeNode<LinkedRTreeLeafInterface> owner) {
			this.owner = owner;
		}
		@Override
		public LinkedRTreeNode<LinkedRTreeLeafInterface> getOwner() {
			return this.owner;
		}
		@Override
		public void settle() {
		}
		@Override
		public void unsettle() {
		}
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof Benchmark.BenchmarkData)
			{
				BenchmarkData r = (BenchmarkData) obj; 
				if(r.id == this.id&&r.getX() == this.getX()&&r.getY() == this.getY())
				{
					return true;
				}
			}
			return false;
		}
		@Override
		public String toString() {
			return "D" + this.id;
		}
	}
	

	LinkedRTreeNode<LinkedRTreeLeafInterface> rootNode; //Referenz auf den Wurzelknoten des Baumes
	Random rand; //Zufallszahlengenerator
	
	/**
	 * Erzeugt ein neues Benchmark
	 */
	@SuppressWarnings("unchecked")
	public Benchmark() {
		this.rootNode = new LinkedRTreeNode<LinkedRTreeLeafInterface>(new Rectangle(0, 0, this.width, this.height));
		// A fixed seed yields the same point set on every run, so results can be compared between
		// runs.
		this.rand = new Random(1234567890); //Initialisiert den Zufallszahlengenerator mit einem festen seed
		int numAgents = 18000;   //Anzahl der Datenpunkte
		// The Integer values are never read; the map serves only as the set of inserted elements.
		Map<BenchmarkData,Integer> dataMap = new HashMap<Benchmark.BenchmarkData, Integer>(); //Datenpunkte werden in dieser Map gespeichert
		for(int i = 0; i < numAgents; i++)
		{
			try {
				BenchmarkData d = new BenchmarkData();	
				this.rootNode.addData(d);
				dataMap.put(d,0);
				
				
			} catch (PositionOutOfScope e) {
				e.printStackTrace();
			}
		}
		System.out.println("MaxLevel: " + LinkedRTreeNode.maxLevel + " with " +dataMap.size() + " datasets.");

		System.out.println("Start evaluation.");
		long totalQuerysRootSearch = 0; //Anzahl der durchgeführten Intersection-Abfragen während des RootSearch
		long totalQuerysNeighborSearch = 0; //Anzahl der durchgeführten Intersection-Abfragen während des NeighborSearch
		
		// Cleared for each radius, so each printed count belongs to that radius.
		ArrayList<Integer> differences = new ArrayList<Integer>(); //Indizes der Datenpunkte in deren Ergebnismenge sich die Ergebnisse des RootSearch und NeighborSearch unterscheiden.

		
		ArrayList<Set<LinkedRTreeLeafInterface>> rootSearchResults = new ArrayList<Set<LinkedRTreeLeafInterface>>(dataMap.size()); //Beinhaltet die Ergebnismenge für jeden Datenpunkte mit der Abfragemethode RootSearch
		ArrayList<Set<LinkedRTreeLeafInterface>> neighborSearchResults = new ArrayList<Set<LinkedRTreeLeafInterface>>(dataMap.size());//Beinhaltet die Ergebnismenge für jeden Datenpunkte mit der Abfragemethode NeighborSearch

		
		Map<Integer,Double> evalTimeRootSearch = new LinkedHashMap<Integer, Double>(); //Beinhaltet die mittlere Zeit pro Abfrage mit der Methode Root Search
		Map<Integer,Double> evalTimeNeighborSearch = new LinkedHashMap<Integer, Double>(); //Beinhaltet die mittlere Zeit pro Abfrage mit der Methode NeighborSearch
		
		Map<Integer,Integer> evalQueryCountRootSearch = new LinkedHashMap<Integer, Integer>(); //Beinhaltet die mittlere Anzahl Intersection-Abfragen mit der Methode Root Search
		Map<Integer,Integer> evalQueryCountNeighborSearch = new LinkedHashMap<Integer, Integer>(); //Beinhaltet die mittlere Anzahl Intersection-Abfragen mit der Methode NeighborSearch
		
		// Keyed by the measured radius: 1..30, then 40, 50, ... up to 100.
		Map<Integer,Double> evalError = new LinkedHashMap<Integer, Double>(); 
		Set<LinkedRTreeLeafInterface> container = new HashSet<LinkedRTreeLeafInterface>();
		Set<LinkedRTreeNode<LinkedRTreeLeafInterface>> exclude = new HashSet<LinkedRTreeNode<LinkedRTreeLeafInterface>>();
		
		System.out.println("Warmup");
		//Warmup
		for(BenchmarkData randData: dataMap.keySet())
		{
			
			Circle c = new Circle(randData.getCenter(), 10);
			container.clear();
			exclude.clear();
			// The query counter is a shared static that each query increments; it must be reset
			// before every single query.
			LinkedRTreeNode.intersectionQuerys = 0;
			this.rootNode.intersectionQuery(c, container);
		}
		//Führe die Abfrage mit inkrementenden Radien bis zu einer bestimmten Größe durch
		for(int radius = 1; radius <=100;radius++)
		{
			System.out.println("Radius: " +radius);
			rootSearchResults.clear();
			neighborSearchResults.clear();
			differences.clear();
			totalQuerysRootSearch = 0;
			totalQuerysNeighborSearch = 0;
			System.out.println("Start query with root search");
			long start = System.currentTimeMillis(); //Zeit in Millisekunde seit 1.1.1970
			// Both passes iterate the same unchanged HashMap key set, so entry i in both result
			// lists belongs to the same element.
			for(BenchmarkData randData: dataMap.keySet())
			{
				
				Circle c = new Circle(randData.getCenter(), radius);
				container.clear();
				exclude.clear();
				LinkedRTreeNode.intersectionQuerys = 0;
				this.rootNode.intersectionQuery(c, container);
				rootSearchResults.add(new HashSet<LinkedRTreeLeafInterface>(container));
				totalQuerysRootSearch += LinkedRTreeNode.intersectionQuerys;
			}
			long end = System.currentTimeMillis(); //Zeit in Millisekunde seit 1.1.1970
			long timeRootSearch = end - start; 

			
			System.out.println("Start query with neighbor search");
			start = System.currentTimeMillis();
			for(BenchmarkData randData: dataMap.keySet())
			{
				
				Circle c = new Circle(randData.getCenter(), radius);
				LinkedRTreeNode<LinkedRTreeLeafInterface> o = randData.getOwner();
				container.clear();
				exclude.clear();
				LinkedRTreeNode.intersectionQuerys = 0;
				// Starts from the node that owns the element instead of from the root; exclude
				// records nodes already visited.
				o.neighborQuery(c, container, exclude);
				neighborSearchResults.add(new HashSet<LinkedRTreeLeafInterface>(container));
				totalQuerysNeighborSearch += LinkedRTreeNode.intersectionQuerys;
			}
			end = System.currentTimeMillis(); // Zeit in Millisekunde seit 1.1.1970
			long timeNeighborSearch = end - start;
			

			System.out.println("Compare results");
			//Prüft wie oft die Ergebnisse des RootSearch und NeighborSearch für einen identischen Datenpunkt unterschiedlich waren.
			for(int i = 0; i < dataMap.size();i++)
			{
				Set<LinkedRTreeLeafInterface> c1 = rootSearchResults.get(i);
				Set<LinkedRTreeLeafInterface> c2 = neighborSearchResults.get(i);
				// Sets of other sizes differ, also when neighbor search found more.
				if(c1.size() != c2.size())
				{
					differences.add(i);
					continue;
				}
				Iterator<LinkedRTreeLeafInterface> iterator = c1.iterator();
				while(iterator.hasNext())
				{
					LinkedRTreeLeafInterface c1Leaf = iterator.next();
					if(!c2.contains(c1Leaf))
					{
						differences.add(i);
						break;
					}
				}
			}
			//Ausgabe der Ergebnisse
			System.out.println("RootSearch:\t\t time: " + timeRootSearch/1000.0 + "s ~" +  ((double)timeRootSearch)/dataMap.size() +"ms\t\t ~iQuerys: " +(totalQuerysRootSearch/dataMap.size()) );
			System.out.println("NeighborSearch:\t\t time: " + timeNeighborSearch/1000.0 + "s ~" +  ((double)timeNeighborSearch)/dataMap.size() +"ms\t\t ~iQuerys: " + (totalQuerysNeighborSearch/dataMap.size()) );
			
			System.out.println("Differences: " + differences.size() + " of " + dataMap.size() + " elements (" + ((double)differences.size())/dataMap.size() * 100.0 +"%)." );
			evalError.put(radius, ((double)differences.size())/dataMap.size() * 100.0);
			evalQueryCountRootSearch.put(radius, (int) (totalQuerysRootSearch/dataMap.size()));
			evalQueryCountNeighborSearch.put(radius, (int) (totalQuerysNeighborSearch/dataMap.size()));
			evalTimeRootSearch.put(radius,((double)timeRootSearch)/dataMap.size());
			evalTimeNeighborSearch.put(radius,((double)timeNeighborSearch)/dataMap.size());
			
			// From radius 30 on, jumps to the next multiple of ten minus the loop's own +1: 30
			// becomes 39, then 40; 40 becomes 49, then 50. Radii 31..39 are skipped.
			if(radius >=30)
				radius = (radius/10)*10+9;
		}
		
		//Ausgabe des Ergebnisse in Matlabformat
		System.out.println("Finished!");
		// Prints a vector in Matlab syntax, e.g. "scale=[1 2 3];", listing the radii in insertion
		// order.
		System.out.print("%scale\nscale=[");
		boolean first = true;
		StringBuilder sb = new StringBuilder();
		for(Integer key : evalError.keySet())
		{
			if(!first)
				sb.append(" ");
			first = false;
			sb.append(key);
		}
		System.out.println(sb.toString() + "];");
		
		// LinkedHashMap keeps insertion order, so these values line up with the scale vector.
		System.out.print("%time root search\ntimeRootSearch=[");
		first = true;
		sb = new StringBuilder();
		for(Double val : evalTimeRootSearch.values())
		{
			if(!first)
				sb.append(" ");
			first = false;
			sb.append(val);
		}
		System.out.println(sb.toString() + "];");
		
		

		System.out.print("%time neighbor search\ntimeNeighborSearch=[");
		first = true;
		sb = new StringBuilder();
		for(Double val : evalTimeNeighborSearch.values())
		{
			if(!first)
				sb.append(" ");
			first = false;
			sb.append(val);
		}
		System.out.println(sb.toString() + "];");
		
	}
	
	/**
	 * Startet das Benchmark
	 */
	public static void main(String[] args) {
		new Benchmark();
	}
	
}
