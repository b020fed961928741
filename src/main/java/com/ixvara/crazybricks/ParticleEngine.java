/*
 * Keeps a reusable pool of particle bundles and turns destroyed blocks into bursts. A bundle is in
 * use while its _activity flag is set; draw and numberActiveBundles look only at those, and
 * getFreeBundle hands out an idle one or grows the pool.
 */
package com.ixvara.crazybricks;

import android.graphics.Canvas;

import com.ixvara.crazybricks.gameobjects.Block;
import com.ixvara.crazybricks.gameobjects.ParticleBundle;

import java.util.ArrayList;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.Shape;

public class ParticleEngine {
	
	public static final int INIT_PARTICLES_BUNDLES = 10;
	public ArrayList<ParticleBundle> _bundles = new ArrayList<ParticleBundle>();
	
	
	public ParticleEngine(){
		// Ten bundles are made up front so early bursts need no allocation.
		_bundles = new ArrayList<ParticleBundle>(INIT_PARTICLES_BUNDLES);
		for(int i = 0; i < INIT_PARTICLES_BUNDLES; i++){
			_bundles.add(new ParticleBundle());
		}
		
	}
	
	
	public void draw(Canvas canvas){
		for(int i = 0; i < _bundles.size(); i++){
			ParticleBundle bundle = _bundles.get(i);
			if( bundle._activity )
				bundle.draw(canvas);
		}
	}
	
	public int numberActiveBundles(){
		int num = 0;
		for(int i = 0; i < _bundles.size(); i++){
			ParticleBundle bundle = _bundles.get(i);
			if( bundle._activity )
				num++;
		}
		return num;
	}
	
	public ParticleBundle getFreeBundle(){
		ParticleBundle pb;
		for(int i = 0; i < _bundles.size(); i++){
			pb = _bundles.get(i);
			if( !pb._activity )
				return pb;
		}
		
		// Every bundle is busy: the pool grows by one and never shrinks.
		pb = new ParticleBundle();
		_bundles.add(pb);
		return pb;
	}
	
	public AABB blockAABB = new AABB();
	
	private static final int MAX_BLOCK_DESTROY_DELTA = 8;
	
	public void destroyBlock(Block block){
		final ParticleBundle pb = getFreeBundle();
		pb.init(block.getColor());
		
		// Only the body's first shape sets the burst area.
		Shape shape = block._body.getShapeList();
		shape.computeAABB(blockAABB, block._body.m_xf);

		final float cx = blockAABB.lowerBound.x + (blockAABB.upperBound.x - blockAABB.lowerBound.x) / 2;
		final float cy = blockAABB.lowerBound.y + (blockAABB.upperBound.y - blockAABB.lowerBound.y) / 2;
		
		// Samples a grid every 3 units across the block's box; a 12 by 6 box at the origin gives 5
		// by 3 = 15 particles.
		for(float ty = blockAABB.lowerBound.y; ty <= blockAABB.upperBound.y; ty += 3f)
			for(float tx = blockAABB.lowerBound.x; tx <= blockAABB.upperBound.x; tx += 3f){
				int dx = (int)Math.abs(tx - cx);
				int dy = (int)Math.abs(ty - cy);
				// Whole-unit distance from the centre plus 2, capped at 8: with centre (6, 3),
				// corner (0, 0) gives 6 + 3 + 2 = 11, capped to 8, and the centre gives 2.
				int delta = dx + dy + 2;
				if( delta > MAX_BLOCK_DESTROY_DELTA )
					delta = MAX_BLOCK_DESTROY_DELTA;
				pb.addParticle((int)tx, (int)ty, 700, 20, delta);
			}
		
	}
}
