/*
 * CrudRepository for Puzzle keyed by String, filtering pages by sid and type.
 */
package cn.tortatix.core.mongodb.repository;

import cn.tortatix.core.mongodb.model.Puzzle;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface PuzzleRepository extends CrudRepository<Puzzle, String> {


	Page<Puzzle> findBySidAndType(String sid, Puzzle.PuzzleType type ,Pageable pageable);
	
	@Query("{sid:?0,$or:[{type:?1},{type:?2}]}")
	Page<Puzzle> findBySidAndType(String sid, Puzzle.PuzzleType type1 , Puzzle.PuzzleType type2,Pageable pageable);


	

}
